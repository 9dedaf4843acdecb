/*
 * Hull modification that adds large flat fuel, cargo and crew capacity and lowers monthly supply
 * upkeep. It also grants fuel, survey, sensor and salvage bonuses through named dynamic stats
 * before the ship is built.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.campaign.ids.Stats;

public class Jc_auto_supply_mine extends BaseHullMod {

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getFuelMod().modifyFlat(id, 500f);        
        stats.getCargoMod().modifyFlat(id, 500f);  
		stats.getMaxCrewMod().modifyFlat(id, 500f);
		// A 0.75 multiplier cuts upkeep by a quarter, e.g. 20 supplies per month become 15.
		stats.getSuppliesPerMonth().modifyMult(id, 0.75f);	
		// Mothballed ships keep only the capacity and upkeep bonuses
		if (stats.getFleetMember() != null && stats.getFleetMember().isMothballed()) return; 
		stats.getFuelUseMod().modifyMult(id, 0.75f);
		// Each survey reduction is keyed by commodity id, so heavy machinery and supplies each
		// drop by 30.
		stats.getDynamic().getMod(Stats.getSurveyCostReductionId("heavy_machinery")).modifyFlat(id, 30f);
		stats.getDynamic().getMod(Stats.getSurveyCostReductionId("supplies")).modifyFlat(id, 30f);
		float sensor = 100f;
		stats.getDynamic().getMod("hrs_sensor_range_mod").modifyFlat(id, sensor);
		stats.getDynamic().getMod("salvage_value_bonus_ship").modifyFlat(id, 0.1f);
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
