/*
 * Turns a ship into a test target: it has no armor, no shield upkeep and no weapon flux cost,
 * gains 100000 extra hull, and has its hull restored to full every frame.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;

public class Jc_testhull extends BaseHullMod {
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getArmorBonus().modifyMult(id, 0f);
        stats.getShieldUpkeepMult().modifyMult(id, 0f);
        stats.getBallisticWeaponFluxCostMod().modifyMult(id, 0f);
        stats.getEnergyWeaponFluxCostMod().modifyMult(id, 0f);
        stats.getMissileWeaponFluxCostMod().modifyMult(id, 0f);
        stats.getHullBonus().modifyFlat(id, 100000);
    }

    public void advanceInCombat(ShipAPI ship, float amount) {
        ship.setHitpoints(ship.getMaxHitpoints());
        ShipwideAIFlags flags = ship.getAIFlags();
        if (flags != null) {
            // Set again every frame with a 0.5 duration, so the flag never lapses between frames.
            flags.setFlag(ShipwideAIFlags.AIFlags.DO_NOT_BACK_OFF, .5f);
        }
    }
}
