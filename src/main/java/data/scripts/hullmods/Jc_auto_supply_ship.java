/*
 * Hull modification, active only in the player's fleet, that cuts maximum combat readiness by 50
 * points unless the Automated rules waive it, and scales cargo, fuel and crew capacity by the
 * player's automated ships skill.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.hullmods.Automated;

public class Jc_auto_supply_ship extends BaseHullMod {
	
	
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		if (!isInPlayerFleet(stats)) return;
		
		float MULT = 1.0f;
		// Without the skill, capacity falls to a tenth, e.g. 1000 cargo becomes 100; mothballed
		// ships keep full capacity.
		if (Global.getSector() != null && !Global.getSector().getPlayerStats().hasSkill("automated_ships")) {
			MULT = 0.1f;
		}
		
		if (stats.getFleetMember() != null && stats.getFleetMember().isMothballed()) MULT = 1.0f;
		
		if (!Automated.isAutomatedNoPenalty(stats)) {
			stats.getMaxCombatReadiness().modifyFlat(id, -.5f, "无法维护");
		}
		stats.getMaxCombatReadiness().unmodify("automated");
		stats.getCargoMod().modifyMult(id, MULT);
		stats.getFuelMod().modifyMult(id, MULT);
		stats.getMaxCrewMod().modifyMult(id, MULT);
	}

	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		return null;
	}
	
}
