/*
 * Turns each missile fired by this weapon into a laser mine by registering a LaserMineEffect with
 * Jc_asm_Util's projectile tracking, which drives its advance and asks isExpired. The effect is a
 * step machine. First it waits for the mine to slow to its max speed. Next it waits for the mine
 * to be primed, then spawns an FX drone carrying the PAYLOAD weapon. After that, every frame it
 * moves the drone onto the mine and forces that weapon to fire along the mine's facing. When the
 * mine leaves play, the drone is removed and step 3 marks the effect expired.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.api.loading.WeaponGroupType;

import data.scripts.Jc_asm_Util;

public class Jc_sf_LaserMineEffect implements OnFireEffectPlugin{

    /**
     * Weapon id mounted in the drone's "WS 001" slot; this is what actually fires.
     */
    public static final String PAYLOAD="jc_sf_lasermine_payload";
    
    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if(projectile instanceof MissileAPI){
            // Non-missile projectiles get no mine behaviour.
            Jc_asm_Util.addTrackingProj(projectile, new LaserMineEffect((MissileAPI)projectile));
        }
    }
    
    public static class LaserMineEffect implements Jc_asm_Util.TrackingProjDataAPI{
        
        protected MissileAPI mine;
        protected int step = 0;//0: slowing down, 1: waiting for priming, 2: drone firing, 3: done
        /**
         * Stays null until the step 1→2 transition creates it; step 2 dereferences it, so the
         * drone must be assigned in that same transition.
         */
        protected ShipAPI drone = null;
        /**
         * One-time setup runs on the first advance instead of in the constructor.
         */
        protected boolean init = false;
        
        public LaserMineEffect(MissileAPI mine){
            this.mine=mine;
        }
        
        //<editor-fold defaultstate="collapsed" desc=" Imple ">
        @Override
        public CombatEntityAPI getTarget() {
            // Targeting is delegated to the mine's guided AI; without one, getTarget returns null
            // and setTarget does nothing.
            if(mine.getAI() instanceof GuidedMissileAI){
                return ((GuidedMissileAI)mine.getAI()).getTarget();
            }else{
                return null;
            }
        }

        @Override
        public void setTarget(CombatEntityAPI target) {
            if(mine.getAI() instanceof GuidedMissileAI){
                ((GuidedMissileAI)mine.getAI()).setTarget(target);
            }
        }
        
       @Override
       public void advance(float amount) {
            if(!init){
                init=true;
                // Strips every modifier from the mine's max speed, so getMaxSpeed returns the base
                // value that step 0 compares against.
                mine.getEngineStats().getMaxSpeed().unmodify();
                // Scales the launch velocity by the square root of the deceleration bonus: a
                // modified deceleration of 200 over a base of 50 gives a ratio of 4, doubling the
                // speed.
                mine.getVelocity().scale((float)Math.sqrt(mine.getEngineStats().getDeceleration().getModifiedValue()
                        /mine.getEngineStats().getDeceleration().getBaseValue()));
                // Jitters the lifetime by −2.5 to +2.5 s around its configured value.
                mine.setMaxFlightTime(mine.getMaxFlightTime()-2.5f+5f*(float)Math.random());
                // A random facing, which step 2 copies to the drone and its weapon, so each mine
                // fires in a random direction.
                mine.setFacing(360f*(float)Math.random());
            }
            
            if (step == 0) {
                // After the boosted launch, deceleration brings the speed down; once it reaches
                // the base max speed the mine starts waiting for priming.
                if (mine.getVelocity().length() <= mine.getMaxSpeed()) {
                    step = 1;
                }
            } else {
                if (step == 1) {
                    if (mine.isMinePrimed()) {
                        step = 2;

                        // Builds the drone from the "dem_drone" hull with an empty variant plus
                        // the payload, so the weapon is its only armament.
                        ShipHullSpecAPI spec = Global.getSettings().getHullSpec("dem_drone");
                        ShipVariantAPI v = Global.getSettings().createEmptyVariant("dem_drone", spec);
                        v.addWeapon("WS 001", PAYLOAD);

                        // A single linked group holding the payload slot, which SELECT_GROUP with
                        // index 0 selects below.
                        WeaponGroupSpec g = new WeaponGroupSpec(WeaponGroupType.LINKED);
                        g.addSlot("WS 001");
                        v.addWeaponGroup(g);

                        drone = Global.getCombatEngine().createFXDrone(v);
                        drone.setLayer(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
                        drone.setOwner(mine.getOwner());
                        // Hull damage taken ×0 under the "dem" id keeps the drone from being
                        // destroyed.
                        drone.getMutableStats().getHullDamageTakenMult().modifyMult("dem", 0f);
                        drone.setDrone(true);
                        //copy the source ship's missile damage bonus onto the drone:
                        if (mine.getSource() != null) {
                            // Names the mine's source ship as the drone's mothership for 100000 s,
                            // effectively the whole battle.
                            drone.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP, 100000f, mine.getSource());
                            // The source's missile damage multiplier is applied to the drone's
                            // energy, missile and ballistic multipliers, so the payload gets it
                            // whatever its weapon type.
                            drone.getMutableStats().getEnergyWeaponDamageMult().applyMods(mine.getSource().getMutableStats().getMissileWeaponDamageMult());
                            drone.getMutableStats().getMissileWeaponDamageMult().applyMods(mine.getSource().getMutableStats().getMissileWeaponDamageMult());
                            drone.getMutableStats().getBallisticWeaponDamageMult().applyMods(mine.getSource().getMutableStats().getMissileWeaponDamageMult());
                        }
                        // With no collision class the drone cannot be hit or block anything.
                        drone.setCollisionClass(CollisionClass.NONE);
                        drone.giveCommand(ShipCommand.SELECT_GROUP, null, 0);
                        // The drone is added only after it is fully configured.
                        Global.getCombatEngine().addEntity(drone);
                    }
                } else {
                    if (step == 2) {
                        // Owner, position, facing and both velocities are copied every frame, so
                        // the drone rides exactly on the mine.
                        drone.setOwner(mine.getOwner());
                        drone.getLocation().set(mine.getLocation());
                        drone.setFacing(mine.getFacing());
                        drone.getVelocity().set(mine.getVelocity());
                        drone.setAngularVelocity(mine.getAngularVelocity());
                        // Forced fire lasts one frame, so it is renewed every frame;
                        // updateBeamFromPoints re-aims the beam after the facing change.
                        for (WeaponAPI weap : drone.getAllWeapons()) {
                            weap.setForceFireOneFrame(true);
                            weap.setFacing(mine.getFacing());
                            weap.updateBeamFromPoints();
                        }  
                        // The drone is synced and fired this frame before the check; once the mine
                        // has left play the drone is removed and the effect ends.
                        if(Global.getCombatEngine().isEntityInPlay(mine)!=true){
                            step=3;
                            Global.getCombatEngine().removeEntity(drone);
                        }
                    }
                }
            }
        }

        @Override
        public boolean isExpired() {
            // Only step 3 counts as expired.
            if (step == 3){
                return true;
            }else{
                return false;
            }
        }
        //</editor-fold>
        
    }
}
