/*
 * Makes point-defence weapons cheaper and longer-ranged. It lowers the ordnance point cost of
 * small, medium and large PD weapons by 2, 4 and 8 through dynamic stat mods, and raises beam and
 * non-beam PD range by PD_RANGE percent.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_hpi extends BaseHullMod {
	
    public static final float COST_REDUCTION_S = 2f;
    public static final float COST_REDUCTION_M = 4f;
    public static final float COST_REDUCTION_L = 8f;
    public static final float PD_RANGE = 50f;


	@Override
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getDynamic().getMod("small_pd_mod").modifyFlat(id, -COST_REDUCTION_S);
        stats.getDynamic().getMod("medium_pd_mod").modifyFlat(id, -COST_REDUCTION_M);
        stats.getDynamic().getMod("large_pd_mod").modifyFlat(id, -COST_REDUCTION_L);
        stats.getBeamPDWeaponRangeBonus().modifyPercent(id, PD_RANGE);
        stats.getNonBeamPDWeaponRangeBonus().modifyPercent(id, PD_RANGE);
	}
	
	@Override
	public boolean affectsOPCosts() {
		// Returning true tells the game that this hullmod changes OP costs.
		return true;
	}
	
	@Override
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		if (index == 0) return ((int) PD_RANGE)+"%";
		// These literals equal the three cost reductions but are not read from the constants, so
		// both must change together.
		if (index == 1) return "2";
		if (index == 2) return "4";
		if (index == 3) return "8";
		return null;
	}
}
