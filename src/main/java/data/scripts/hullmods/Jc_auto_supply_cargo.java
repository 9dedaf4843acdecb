/*
 * Adds 3000 flat cargo capacity and multiplies monthly supply use by 0.9, a 10% cut. It lists in
 * display category 3 at sort order 2000 and has no description parameters.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

public class Jc_auto_supply_cargo extends BaseHullMod {
	
	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getCargoMod().modifyFlat(id, 3000);
		stats.getSuppliesPerMonth().modifyMult(id, 0.9f);
	}
	
	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		return null;
	}
	
	// display order
	@Override
	public int getDisplaySortOrder() {
		return 2000;
	}
	
	@Override
	public int getDisplayCategoryIndex() {
		return 3;
	}
	
}
