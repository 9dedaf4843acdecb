/*
 * Deprecated hull modification that zeroes minimum and maximum crew and, for player-fleet ships,
 * lowers maximum combat readiness by CR percent.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

@Deprecated
public class Jc_automated_fake extends BaseHullMod {
	public static float CR = 100f;

	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		if (isInPlayerFleet(stats)) {
			// CR is a percentage, so 100 becomes a flat -1.0 on the 0 to 1 readiness scale.
			stats.getMaxCombatReadiness().modifyFlat(id, -CR /100f, "无法维护");
		}
		stats.getMinCrewMod().modifyMult(id, 0f);
		stats.getMaxCrewMod().modifyMult(id, 0f);
	}
	

	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		if (index == 0) return "" + (int)CR;
        return null;
    }
}
