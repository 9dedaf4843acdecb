/*
 * Before creation it adds 1 to the dynamic stat "electronic_warfare_flat" and halves
 * "electronic_warfare_penalty_mod". After creation it removes the "ecm" hullmod from the variant.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_sf_ecm extends BaseHullMod {
	
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getDynamic().getMod("electronic_warfare_flat").modifyFlat(id,1f);   
		stats.getDynamic().getMod("electronic_warfare_penalty_mod").modifyMult(id, 0.5f);
	}

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		ship.getVariant().removeMod("ecm");
	}

    @Override
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		// These are fixed strings and are not read back from the stats applied above.
		if (index == 0) return "1%";
		if (index == 1) return "50%";
		if (index == 2) return "1%";
		if (index == 3) return "8";
		return null;
	}
}
