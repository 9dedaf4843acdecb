/*
 * Ends each full-power burst of the beam with one fragmentation explosion at its tip, which hits
 * much harder where a ship's armor is already gone. advance waits for full brightness, then acts
 * on the first frame the beam drops below full. It attaches ZeroArmorLis to the firing ship, skips
 * tips that lie within the target's shield arc, and spawns the explosion tagged with
 * ZeroArmorLis.KEY. ZeroArmorLis then multiplies the hit strength of tagged explosions by 10
 * wherever the struck armor cell is at zero.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.combat.Jc_HitStrengthStat;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_helaserEffect implements BeamEffectPlugin {
    protected static final float DAMAGE=400f;
    protected static final float HIT_MULT=10f;
    /**
     * Shared template whose damage is set below to range from 400 down to 200; each spawn receives
     * a clone.
     */
    protected static DamagingExplosionSpec SPEC=new DamagingExplosionSpec(0.1f,75f,50f,0f,0f,CollisionClass.PROJECTILE_NO_FF,CollisionClass.PROJECTILE_FIGHTER,6f,6f,0.5f,120,new Color(200,100,200,240), new Color(100, 100, 200,100));

    static{
        SPEC.setDamageType(DamageType.FRAGMENTATION);
        SPEC.setUseDetailedExplosion(false);
        SPEC.setMaxDamage(DAMAGE);
        SPEC.setMinDamage(DAMAGE*0.5f);
    }

    /**
     * charge records that full brightness was reached and done that the explosion has fired, so
     * one plugin instance spawns it at most once.
     */
    protected boolean done=false;
    protected boolean charge=false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        if(beam.getBrightness()>=1f){
            charge=true;
            return;
        }
        // When the tip is shielded or no ship is the damage target, done stays false, so later
        // frames try again while the beam fades.
        if(done || !charge){
            return;
        }
        if(beam.getSource()!=null && !beam.getSource().hasListenerOfClass(ZeroArmorLis.class)){
            beam.getSource().addListener(new ZeroArmorLis());
        }
        if(beam.getDamageTarget() instanceof ShipAPI){
            ShipAPI ship=(ShipAPI) beam.getDamageTarget();
            if(ship.getShield()!=null && ship.getShield().isWithinArc(beam.getTo())){
                return;
            }
            DamagingProjectileAPI proj=engine.spawnDamagingExplosion(SPEC.clone(),beam.getSource(),beam.getTo(),false);
            proj.setCustomData(ZeroArmorLis.KEY,true);
            if(beam.getSource()!=null){
                // The explosion has no weapon attached, so the source ship's energy weapon damage
                // modifiers are applied to its damage here.
                Global.getCombatEngine().applyDamageModifiersToSpawnedProjectileWithNullWeapon(beam.getSource(), WeaponAPI.WeaponType.ENERGY,false, proj.getDamage());
            }
            done=true;
        }
    }

    /**
     * Adds hull damage directly when the armor cell at location is empty. The amount is the gap
     * between the armor multipliers at normal and tenfold hit strength, times the projectile
     * damage. It is then scaled by the target's hull, fragmentation and hull-size damage-taken
     * multipliers.
     */
    @Deprecated
    public void testForZeroArmor(DamagingProjectileAPI proj,Vector2f location,ShipAPI target){
        ArmorGridAPI armor=target.getArmorGrid();
        if(armor==null){
            return;
        }
        int[] cell=armor.getCellAtLocation(location);
        if(cell==null){
            return;
        }
        if(armor.getArmorValue(cell[0],cell[1])>0f){
            return;
        }
        float damage=proj.getDamage().getDamage();
        float hit=Jc_asm_Util.computeHitStrength(target,proj.getDamage());
        float originMult=Jc_asm_Util.computeArmorMult(target,location,hit);
        float targetMult=Jc_asm_Util.computeArmorMult(target,location,hit*HIT_MULT);
        float extraDamage=(targetMult- originMult)*damage;
        if(Float.isNaN(extraDamage) || extraDamage<=0f){
            return;
        }
        extraDamage*=target.getMutableStats().getHullDamageTakenMult().getModifiedValue();
        extraDamage*=target.getMutableStats().getFragmentationDamageTakenMult().getModifiedValue();
        extraDamage*=Jc_asm_Util.computeHullSizeMult(target,proj.getDamage().getStats());
        // The bounds are 0 and one below the whole hitpoints; at 1000.7 hitpoints the upper bound
        // is 999.
        extraDamage= Jc_asm_Util.limitValue(extraDamage,0f,(float) Math.floor(target.getHitpoints())-1f);
        if(extraDamage>0f){
            target.setHitpoints(target.getHitpoints()-extraDamage);
            if(Misc.shouldShowDamageFloaty(proj.getSource(),target)){
                Global.getCombatEngine().addFloatingDamageText(location,extraDamage, Misc.FLOATY_HULL_DAMAGE_COLOR,target, proj.getSource());
            }
        }
    }

    public static class ZeroArmorLis implements DamageDealtModifier {
        /**
         * The same key tags the explosion in the beam plugin and names the modifiers applied here.
         */
        public static final String KEY=Jc_sf_helaserEffect.class.getSimpleName();

        @Override
        public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            if(!(param instanceof DamagingProjectileAPI) || !(target instanceof ShipAPI)){
                return null;
            }
            DamagingProjectileAPI proj=(DamagingProjectileAPI) param;
            if(!proj.getCustomData().containsKey(KEY)){
                return null;
            }
            ShipAPI tarShip=(ShipAPI) target;
            ArmorGridAPI armor=tarShip.getArmorGrid();
            if(armor==null){
                return null;
            }
            int[] cell=armor.getCellAtLocation(point);
            if(cell==null){
                return null;
            }
            // Cells with any armor left get no change.
            if(armor.getArmorValue(cell[0],cell[1])>0f){
                return null;
            }
            // The neutral 1x multiplier leaves base damage as it is; only hit strength rises,
            // tenfold.
            damage.getModifier().modifyMult(KEY,1f);
            Jc_HitStrengthStat.getBonus(damage).modifyMult(KEY,HIT_MULT);
            return KEY;
        }
    }
}
