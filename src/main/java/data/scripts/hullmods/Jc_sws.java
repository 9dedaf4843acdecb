/*
 * Raises damage to missiles and fighters by half, and for wing members shifts beam range by an
 * amount set by the carrier's hull size.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.HashMap;
import java.util.Map;

public class Jc_sws extends BaseHullMod {
    private static Map<ShipAPI.HullSize, Float> mag = new HashMap<>();
    static {

        mag.put(ShipAPI.HullSize.FIGHTER, 0f);
        mag.put(ShipAPI.HullSize.FRIGATE, 100f);
        mag.put(ShipAPI.HullSize.DESTROYER, 200f);
        mag.put(ShipAPI.HullSize.CRUISER, 400f);
        mag.put(ShipAPI.HullSize.CAPITAL_SHIP, 600f);
    }

    private static float advancedoptics = 200f;

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getDamageToMissiles().modifyMult(id, 1.5f);
        stats.getDamageToFighters().modifyMult(id, 1.5f);
    }

    public void advanceInCombat(ShipAPI ship, float amount) {
        // A ship without a wing or a source carrier gets no range change, and this includes any
        // ship that is not a fighter.
        if (ship.getWing() == null || ship.getWing().getSourceShip() == null) return;
        ShipAPI carrier = ship.getWing().getSourceShip();
        float range = mag.get(carrier.getHullSize());
        if (carrier.getVariant() != null) {
            if (carrier.getVariant().hasHullMod("advancedoptics")) {
                // A cruiser carrier with advancedoptics gives 400 plus 200, so 600.
                range += advancedoptics;
            }
        }
        // Reapplied under the same id every frame, so the value replaces itself instead of
        // stacking; PD beam range receives the negative of it.
        ship.getMutableStats().getBeamWeaponRangeBonus().modifyFlat("jc_sws",range);
        ship.getMutableStats().getBeamPDWeaponRangeBonus().modifyFlat("jc_sws",-range);
    }

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        return null;
    }
}
