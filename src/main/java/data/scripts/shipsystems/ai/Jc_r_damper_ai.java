package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.shipsystems.Jc_r_damper;

import org.lwjgl.util.vector.Vector2f;

public class Jc_r_damper_ai extends Jc_asm_BaseShipSystemAI {

    private IntervalUtil timer = new IntervalUtil(0.1f, 0.15f);

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        // The timer keeps running even on frames that return early below.
        timer.advance(amount);

        //Adds a simple listener to apply the system upon taking damage from a hostile source
        if (!ship.hasListenerOfClass(Jc_rd_damage.class)) {
            // The class check keeps this to one listener per ship, since advance runs every frame.
            ship.addListener(new Jc_rd_damage(ship));
        }

        //If no enemies are in range, we can't do anything interesting anyway, so leave
        if (!ship.areAnyEnemiesInRange()){
            return;
        }

        // The first check does not return, so the second one can also give the command in the same
        // tick.
        if (timer.intervalElapsed() && (system.getState() == ShipSystemAPI.SystemState.IDLE)) {
            //First priority: use up any remaining charges while the phase cloak is active
            if (system.getAmmo() >= 2 && ship.getPhaseCloak() != null && ship.getPhaseCloak().isStateActive()){
                //In this case, we also make sure we can find a valid target
                ShipAPI target2 = Jc_r_damper.findTarget(ship);

                //If we've found a target, use it!
                if (target2 != null) ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
            }

            //Second priority: use the system while the phase cloak is cooling down, or idle with high flux or spare charges
            if (ship.getPhaseCloak() != null && (ship.getPhaseCloak().isCoolingDown() ||
                    (ship.getPhaseCloak().getState() == ShipSystemAPI.SystemState.IDLE && (ship.getHardFluxLevel() > 0.4f || system.getAmmo() >= 2)))){
                
                //If there are no enemy ships within 1000 range units, we don't use it yet
                ShipAPI enemytarget = Misc.findClosestShipEnemyOf(ship, ship.getLocation(), ShipAPI.HullSize.FRIGATE, 1000f, true);
                if (enemytarget == null) return;

                //We calculate how many of our weapons are reliable at the moment
                int all_important = 0;
                int not_useable = 0;

                for (WeaponAPI weap : ship.getAllWeapons()) {
                    // Only working weapons count, skipping continuous beams and point defense.
                    if (!weap.isPermanentlyDisabled() && (!weap.isBeam() || weap.isBurstBeam())
                            && !weap.getSpec().getAIHints().contains(WeaponAPI.AIHints.PD) && !weap.getSpec().getAIHints().contains(WeaponAPI.AIHints.PD_ONLY)){
                        // Weight is size order plus one, so small is 1, medium 2 and large 3.
                        all_important += (weap.getSize().ordinal() + 1);
                        //Missiles and strike weapons count double
                        if (weap.getType() == WeaponAPI.WeaponType.MISSILE || weap.getSpec().getAIHints().contains(WeaponAPI.AIHints.STRIKE)){
                            // A large missile therefore weighs 6 in total.
                            all_important += (weap.getSize().ordinal() + 1);
                        }

                        // Unusable means disabled, holding less than one burst of ammo, or cooling
                        // down between shots.
                        if (weap.isDisabled() || ((weap.getAmmoTracker() != null && weap.getAmmoTracker().getAmmo() < weap.getSpec().getBurstSize())
                                || (weap.getCooldownRemaining() > 0f && !weap.isFiring()))){
                            not_useable += (weap.getSize().ordinal() + 1);

                            if (weap.getType() == WeaponAPI.WeaponType.MISSILE || weap.getSpec().getAIHints().contains(WeaponAPI.AIHints.STRIKE)){
                                not_useable += (weap.getSize().ordinal() + 1);
                            }
                        }
                    }
                }

                if (all_important == 0){
                    //If no weapons are AI-usable, we just use the system ASAP
                    ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                    return;
                }

                //We then use the current ratio to decide whether to use or not (over 50% unusable key weapons => use)
                float ratio = ((float)not_useable/(float)all_important);

                // E.g. 5 unusable out of 8 weighted gives 0.625, so the system fires.
                if (ratio > 0.5f) ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                return;
            }
        }
    }

    /**
     * Added to the ship from advance and kept for the rest of the fight.
     */
    public static class Jc_rd_damage implements DamageListener {

        private ShipAPI ship;

        public Jc_rd_damage (ShipAPI ship) {
            this.ship = ship;
        }

        /**
         * Runs on every reported damage event, so it can react between timer ticks.
         */
        @Override
        public void reportDamageApplied(Object source, CombatEntityAPI target, ApplyDamageResultAPI result) {
            //Ignores damage by our non-hostiles
            if (source != null && source instanceof CombatEntityAPI && (((CombatEntityAPI) source).getOwner() == 100 ||
                    ((CombatEntityAPI) source).getOwner() == ship.getOwner())) {
                return;
            }
            if (ship == null || ship.getSystem() == null) return;

            //If this ship isn't alive, it can't use things
            if (!ship.isAlive() || ship.isHulk()){
                return;
            }

            //Don't do anything if no enemies are in range
            if (!ship.areAnyEnemiesInRange()) {
                return;
            }

            //If the phase cloak is missing, cooling down, or idle with high flux or charges left...
            if (ship.getPhaseCloak() == null || ship.getPhaseCloak().isCoolingDown() ||
                    (ship.getPhaseCloak().getState() == ShipSystemAPI.SystemState.IDLE && (ship.getHardFluxLevel() > 0.4f || ship.getSystem().getAmmo() >= 1))){
                //...activate now, but only if the ship is AI-controlled
                if (Jc_asm_Util.isAIControled(ship)) {
                    ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                }
            }
        }
    }
}
