/*
 * Raises flux capacity by 30% and cuts dissipation by 30%, then scales vent rate by 1.3/0.7, about
 * 1.86, to compensate.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_ssm extends BaseHullMod {
    public static final float FLUX_C = 0.3F;
    public static final float FLUX_D = 0.3F;

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getFluxCapacity().modifyMult(id, 1 + FLUX_C);
        stats.getFluxDissipation().modifyMult(id, 1 - FLUX_D);
        stats.getVentRateMult().modifyMult(id, (1 + FLUX_C) / (1 - FLUX_D));
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloaded()) {
            // While the ship is overloaded, this second multiplier of about 1.86 combines with the
            // 0.7 above to give 1.3 overall; it is removed as soon as the overload ends.
            ship.getMutableStats().getFluxDissipation().modifyMult("jc_ssm_c", (1 + FLUX_C) / (1 - FLUX_D));
        } else {
            ship.getMutableStats().getFluxDissipation().unmodify("jc_ssm_c");
        }
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Both indices yield 30%; any other index yields null.
        if(index == 0) return Math.round(FLUX_C * 100) + "%";
        if(index == 1) return Math.round(FLUX_D * 100) + "%";
        return null;
    }
}
