/*
 * Scales weapon flux costs down with effectLevel: ballistic and missile costs reach zero at full
 * effect, while energy costs go below zero. The status lines report both effects.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

public class Jc_sf_energyConservation extends BaseShipSystemScript {
    public static final float DISS_MULT = 0.25f;

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // At effectLevel 1 the energy multiplier is 1 - 1.25 = -0.25, so a 100-flux shot yields
        // -25; at 0.5 it is 0.375 against 0.5 for the other two.
        stats.getEnergyWeaponFluxCostMod().modifyMult(id, 1f - effectLevel * (1f + DISS_MULT));
        stats.getBallisticWeaponFluxCostMod().modifyMult(id, 1f - effectLevel);
        stats.getMissileWeaponFluxCostMod().modifyMult(id, 1f - effectLevel);
    }

    public void unapply(MutableShipStatsAPI stats, String id) {
        stats.getEnergyWeaponFluxCostMod().unmodify(id);
        stats.getBallisticWeaponFluxCostMod().unmodify(id);
        stats.getMissileWeaponFluxCostMod().unmodify(id);
    }

    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 0) {
            return new StatusData("武器不再产生幅能", false);
        } else if (index == 1 && effectLevel >= 1f) {
            // (int)(0.25 * 100) shows 25, matching the negative energy cost at full effect.
            return new StatusData("排散 " + (int) (DISS_MULT * 100f) + "% 能量武器原本产生的幅能", false);
        }
        return null;
    }
}
