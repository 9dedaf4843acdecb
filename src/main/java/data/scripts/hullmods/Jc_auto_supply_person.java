/*
 * Hull modification that adds 2000 crew capacity and, on active ships, removes the crew modifier
 * with source "automated" and adds ground support and bombardment cost reduction.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_auto_supply_person extends BaseHullMod {

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getMaxCrewMod().modifyFlat(id, 2000f);
		// Mothballed ships stop here, keeping the extra crew capacity but none of the other
		// effects.
		if (stats.getFleetMember() != null && stats.getFleetMember().isMothballed()) return; 
		stats.getMaxCrewMod().unmodify("automated");
		stats.getDynamic().getMod("ground_support").modifyFlat(id, 400f);
		stats.getDynamic().getMod("fleet_bombard_cost_reduction").modifyFlat(id, 400f);
	}

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		return null;
	}
	
	public int getDisplaySortOrder() {
		return 2000;
	}
	
	public int getDisplayCategoryIndex() {
		return 3;
	}

}
