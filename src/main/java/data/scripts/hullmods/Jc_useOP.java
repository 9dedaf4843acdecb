/*
 * Converts the hullmod's own ordnance point cost into extra flux capacity and dissipation: 0.3 of
 * a capacitor and 0.3 of a vent per point.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;

public class Jc_useOP extends BaseHullMod {
	public static final float MULT = 0.3f;
	
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		// For example, a cost of 20 adds the capacity of 6 capacitors and the dissipation of 6
		// vents.
		float cost = spec.getCostFor(hullSize);
		stats.getFluxCapacity().modifyFlat(id, Misc.FLUX_PER_CAPACITOR * MULT * cost);
		stats.getFluxDissipation().modifyFlat(id, Misc.DISSIPATION_PER_VENT * MULT * cost);
	}
	
	@Override
	public boolean isApplicableToShip(ShipAPI ship) {
		// A zero cost would give no bonus, so the mod can only be fitted on hull sizes where it
		// costs something.
		if (spec.getCostFor(ship.getHullSize()) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public String getUnapplicableReason(ShipAPI ship) {
		return "无效安装";
	}
	
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		// With no hull size given, the description shows capital-ship figures.
		if (hullSize == null ) hullSize = ShipAPI.HullSize.CAPITAL_SHIP;
		if (index == 0) return "" + Math.round(Misc.FLUX_PER_CAPACITOR * MULT * spec.getCostFor(hullSize));
		if (index == 1) return "" + Math.round(Misc.DISSIPATION_PER_VENT * MULT * spec.getCostFor(hullSize));
		return null;
	}
}
