/*
 * Trades the shield for hull: before creation it adds flat hull equal to the base flux capacity,
 * and after creation it sets the shield type to NONE.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_shieldShuntFighter extends BaseHullMod {
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getHullBonus().modifyFlat(id, stats.getFluxCapacity().getBaseValue());
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        ship.setShield(ShieldAPI.ShieldType.NONE, 0.0F, 1.0F, 1.0F);
    }
}
