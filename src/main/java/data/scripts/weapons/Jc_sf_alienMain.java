/*
 * Gives the jc_sf_alien_main beam weapon its visuals, a shove and a one-time impact. As a weapon
 * plugin it installs AlienMainRange on the ship once, which cancels any positive beam range bonus
 * for this weapon. It also spawns charge-up or firing particles at the fire point on a 0.05–0.1 s
 * interval. As a beam plugin it picks a target each frame: an asteroid, a ship, or a module's
 * parent. It pushes that target along the beam with an acceleration inversely proportional to
 * mass. Once per target, at full brightness, it reverses the target's motion toward the beam's
 * source and, for ships, spawns a kinetic explosion scaled by momentum.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_alienMain implements EveryFrameWeaponEffectPlugin, BeamEffectPlugin {
    
    /**
     * Push constant, where acceleration = PF × brightness ÷ mass. Mass is clamped to 100–100000,
     * so at full brightness this ranges from 500 down to 0.5 units/s²; a mass of 1000 gives 50.
     */
    public static final float PF=50000f;
    /**
     * Ceiling on the impact explosion's damage.
     */
    public static final float DAMAGE_MAX=1000f;
    /**
     * Converts closing speed × mass into damage.
     */
    public static final float DAMAGE_PER_F=0.01f;
    
    /**
     * Template for the impact explosion; each use clones it and overwrites its damage.
     */
    protected static DamagingExplosionSpec SPEC=new DamagingExplosionSpec(0.1f, 75f,50f,
            0f, 0f, 
            CollisionClass.PROJECTILE_NO_FF, CollisionClass.PROJECTILE_FIGHTER,
            6f, 6f,
            0.5f, 120, 
            new Color(100,50,200,240), new Color(100,10,100,100));
    static{
        SPEC.setDamageType(DamageType.KINETIC);
        SPEC.setUseDetailedExplosion(false);
    }
    
    /**
     * Targets that already received the impact; entries are only ever added, so each target gets
     * it at most once per plugin instance.
     */
    protected Set<CombatEntityAPI> damaged=new HashSet<>();
    protected IntervalUtil timerP=new IntervalUtil(0.05f, 0.1f);
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if(engine.isPaused()|weapon.isDisabled()|weapon.getShip()==null)return;
        
        ShipAPI ship=weapon.getShip();
        
        // Checked by class, so each ship gets exactly one range listener no matter how many frames
        // or weapons run this.
        if(!ship.hasListenerOfClass(AlienMainRange.class)){
            ship.addListener(new AlienMainRange());
        }
        
        timerP.advance(amount);
        // Charge level from 0 to 1 scales particle size, brightness, duration and fade.
        float level=weapon.getChargeLevel();
        
        if(timerP.intervalElapsed()){
            Color g=weapon.getSpec().getGlowColor();
            if(Jc_asm_Util.isChargingUp(weapon)){
                engine.addHitParticle(
                        weapon.getFirePoint(0),ship.getVelocity(), 
                        Jc_asm_Util.getRandomNumber(30f,level*60f+10f), 
                        Jc_asm_Util.getRandomNumber(0.5f,0.5f+level),
                        Jc_asm_Util.getRandomNumber(0.1f,0.1f+level/10f),
                        Jc_asm_Util.fadeColor(g, 0, 1-level));
                engine.addSwirlyNebulaParticle(
                        weapon.getFirePoint(0), new Vector2f(0f,0f),
                        Jc_asm_Util.getRandomNumber(30f,level*60f+10f),//size
                        1.2f, 0.15f, 0f, 0.35f*level,
                        Jc_asm_Util.fadeColor(g, 0, 1-level), false);
                // Five sparks per tick, each moving at a random point 15 + 35 × level units around
                // the ship's velocity, so they spread wider as the charge builds.
                for(int i=0;i<5;i++){
                    engine.addHitParticle(
                            weapon.getFirePoint(0),
                            Misc.getPointAtRadius(ship.getVelocity(),15f+35f*level), 
                            Jc_asm_Util.getRandomNumber(2f,level*2f+2f), 
                            Jc_asm_Util.getRandomNumber(0.5f,0.5f+level),//bright
                            Jc_asm_Util.getRandomNumber(0.75f,0.75f+level/4f),
                            Jc_asm_Util.fadeColor(new Color(127,0,255,170), 0, 1-level));
                }
            }else if(Jc_asm_Util.isActive(weapon)){
                // Colour components scale with level: at full charge this is about (0.91, 0.4,
                // 0.91) with 0.5 alpha.
                engine.addHitParticle(
                        weapon.getFirePoint(0), ship.getVelocity(), 
                        Jc_asm_Util.getRandomNumber(40f,level*60f+10f), 
                        Jc_asm_Util.getRandomNumber(0.5f,0.5f+level),
                        Jc_asm_Util.getRandomNumber(0.1f,0.1f+level/10f), 
                        new Color(level/1.1f,level/2.5f,level/1.1f,level/2f));
            }
        }
    }

   @Override
   public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
       // Skips frames where the beam has essentially no length.
       if(beam.getLength()<1f)return;
       
       CombatEntityAPI target=null;
       float mass=0f;
       if(beam.getDamageTarget() instanceof CombatAsteroidAPI){
           target=beam.getDamageTarget();
           mass=target.getMass();
       }else if(beam.getDamageTarget() instanceof ShipAPI){
           ShipAPI st=(ShipAPI)beam.getDamageTarget();
           // A hit on a station module pushes the parent, using the whole assembly's mass; if that
           // parent is a station, the beam does nothing.
           if(st.isStationModule()&st.getParentStation()!=null){
                target=st.getParentStation();
                mass=st.getParentStation().getMassWithModules();
                if(st.getParentStation().isStation()){
                    return;
                }
           }else{
               target=st;
               mass=st.getMassWithModules();
           }
       }
       //<editor-fold defaultstate="collapsed" desc=" damage ">
       if(target==null)return;
       // Impact only at full brightness and only for a target not yet in the set.
       if(!damaged.contains(target)&beam.getBrightness()>=1f){
           damaged.add(target);
           
           // Unit vector pointing from the beam's end back toward its source.
           Vector2f v=Misc.getUnitVector(beam.getTo(), beam.getFrom());
           
           // vf is the target's speed toward the beam source; positive means it is closing in.
           float vf=v.getX()*target.getVelocity().getX() + v.getY()*target.getVelocity().getY();//v.dot(Vel)
           if(vf>0f){
                // Subtracting 2 × vf along that axis reflects the closing component and keeps the
                // sideways motion: 100 toward the source becomes 100 away.
                v.scale(-vf*2f);
                Vector2f.add(target.getVelocity(), v, v);
                target.getVelocity().set(v);
                
                if(target instanceof ShipAPI){
                    // Damage = vf × clamped mass × 0.01, capped at 1000: vf 50 with mass 1000
                    // gives 500, while vf 100 with mass 2000 gives 2000, capped to 1000.
                    float d=vf*Jc_asm_Util.limitValue(mass,100f,100000f);
                    d=Jc_asm_Util.limitValue(d*DAMAGE_PER_F, 0f, DAMAGE_MAX);
                    
                    // A clone, so the shared template's damage is never changed.
                    DamagingExplosionSpec spec=SPEC.clone();
                    spec.setMaxDamage(d);
                    spec.setMinDamage(d);
                    
                    DamagingProjectileAPI proj=Global.getCombatEngine().spawnDamagingExplosion(spec, beam.getSource(), beam.getTo(), false);
                    if(beam.getSource()!=null){
                        // With no weapon attached, the source ship's energy-weapon damage
                        // modifiers are applied by hand.
                        Global.getCombatEngine().applyDamageModifiersToSpawnedProjectileWithNullWeapon(beam.getSource(), WeaponAPI.WeaponType.ENERGY, false, proj.getDamage());
                    }
                }
            }
       }
       
       //</editor-fold>
       //<editor-fold defaultstate="collapsed" desc=" push ">
       float a=PF*Jc_asm_Util.limitValue(beam.getBrightness(),0f,1f)/Jc_asm_Util.limitValue(mass,100f,100000f);
       
       // Target is non-null here. The push points from source to end, and scaling by the frame
       // time makes it a per-second acceleration: 50 units/s² over a 0.02 s frame adds 1 unit/s.
       Vector2f v=Misc.getUnitVector(beam.getFrom(),beam.getTo());
       v.scale(a*amount);
       Vector2f.add(target.getVelocity(), v, v);
       target.getVelocity().set(v);
       //</editor-fold>
   }
   
   public static class AlienMainRange implements WeaponRangeModifier{
       //cancels any positive beam range bonus for this weapon
       
       @Override
       public float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
           // Only this weapon id is affected; every other weapon gets neutral values.
           if("jc_sf_alien_main".equals(weapon.getId())){
               // Returns the negation of a positive percent bonus, so +20% becomes −20 and they
               // cancel; penalties are left alone.
               float mod=ship.getMutableStats().getBeamWeaponRangeBonus().getPercentMod();
               if(mod>0){
                   return -mod;
               }else{
                   return 0f;
               }
           }else{
               return 0f;
           }
       }

       @Override
       public float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
           if("jc_sf_alien_main".equals(weapon.getId())){
               // Inverts a multiplier above 1, so 1.25 becomes 0.8 and the product is 1;
               // multipliers of 1 or less stay.
               float mod=ship.getMutableStats().getBeamWeaponRangeBonus().getMult();
               if(mod>1){
                   return 1/mod;
               }else{
                   return 1;
               }
           }else{
               return 1;
           }
       }

       @Override
       public float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
           if("jc_sf_alien_main".equals(weapon.getId())){
               // Cancels a positive flat range bonus the same way; flat penalties are left alone.
               float mod=ship.getMutableStats().getBeamWeaponRangeBonus().getFlatBonus();
               if(mod>0){
                   return -mod;
               }else{
                   return 0f;
               }
           }else{
               return 0;
           }
       }
       
   }

}
