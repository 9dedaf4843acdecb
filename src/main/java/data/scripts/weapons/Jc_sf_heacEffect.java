/*
 * Gives heac shots a growing chance to send a shield-piercing EMP arc through the target's shield.
 * onFire attaches one HeacLis to the firing ship, which cuts the shots' damage against shields to
 * 0.6 times and multiplies their hit strength bonus by 5. onHit rolls the pierce chance on shield
 * hits and keeps the running failure total in the target ship's custom data, so all heac hits on
 * the same ship share one total.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;

import data.scripts.combat.Jc_HitStrengthStat;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_heacEffect implements OnFireEffectPlugin,OnHitEffectPlugin {
    public static final String KEY="jc_sf_heac_onhit";
    public static final float BASE_CHANCE=0.05f;
    public static final float ADD_CHANCE=0.05f;
    public static final float HIT_MULT=5f;
    public static final float SHIELD_MULT=0.6f;
    public static final float EMP=500f;

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if(weapon.getShip()!=null && !weapon.getShip().hasListenerOfClass(HeacLis.class)){
            weapon.getShip().addListener(new HeacLis());
        }
    }

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        // Hits that miss the shield, including any on non-ship targets, only get a blue explosion
        // visual.
        if(!shieldHit){
            engine.spawnExplosion(point,target.getVelocity(),new Color(50,50,255,255),80f,0.3f);
            return;
        }
        ShipAPI ship=null;
        if(target instanceof ShipAPI){
            ship=(ShipAPI) target;
        }else{
            return;
        }
        float fails=0f;
        if(ship.getCustomData().containsKey(KEY)){
            fails=(Float) ship.getCustomData().get(KEY);
        }
        // The chance grows with hard flux and with each failure. At 0.8 hard flux the first roll
        // is 0.04; a miss adds 0.04, so the next roll is 0.08, and so on until an arc lands and
        // resets the total to zero. The ship's shield_pierced_mult stat then scales the result.
        float chance=BASE_CHANCE*ship.getHardFluxLevel()+fails;
        chance*=ship.getMutableStats().getDynamic().getValue("shield_pierced_mult");
        if(Math.random()<chance){
            fails=0f;
            // The arc starts at the impact point and carries 500 EMP with no energy damage.
            engine.spawnEmpArcPierceShields(projectile.getSource(),point,ship,ship,DamageType.ENERGY, 0, EMP, 100000f, null, 12f, new Color(50,50,255,255), new Color(235,235,255,255));
        }else{
            fails+=ADD_CHANCE*ship.getHardFluxLevel();
        }
        ship.setCustomData(KEY,fails);
    }

    public static class HeacLis implements DamageDealtModifier{

        @Override
        public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            if(param instanceof DamagingProjectileAPI){
                DamagingProjectileAPI proj=(DamagingProjectileAPI) param;
                if(!"jc_sf_heac_shot".equals(proj.getProjectileSpecId())){
                    return null;
                }
                if(shieldHit){
                    damage.getModifier().modifyMult(KEY,SHIELD_MULT);
                }else{
                    // Hull hits get a neutral 1x under the same key, so only the hit strength
                    // bonus affects their damage.
                    damage.getModifier().modifyMult(KEY,1f);
                }
                Jc_HitStrengthStat.getBonus(damage).modifyMult(KEY,HIT_MULT);
                return KEY;
            }
            return null;
        }
    }

}
