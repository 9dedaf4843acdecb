/*
 * Keeps one of four supply-mode hull mods (cargo, fuel, mine, person) on the variant, using perma
 * flag mods to remember the last mode. If no mode mod is present, the mode after the flagged one
 * is added, cycling cargo, fuel, mine, person, then back to cargo. If a mode mod is present, all
 * flags are cleared and only the matching flag is set, so a later call after that mode is removed
 * advances from it.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.Jc_asm_Util;

public class Jc_auto_supply extends BaseHullMod {
	
	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		if (isInPlayerFleet(ship)) Jc_asm_Util.ensureCloneVariant(ship.getFleetMember(), false);
		
		if (!ship.getVariant().hasHullMod("jc_auto_supply_cargo") && !ship.getVariant().hasHullMod("jc_auto_supply_fuel")
				&& !ship.getVariant().hasHullMod("jc_auto_supply_mine") && !ship.getVariant().hasHullMod("jc_auto_supply_person")) {
			if (ship.getVariant().hasHullMod("jc_auto_supply_f_cargo")) {
				ship.getVariant().addMod("jc_auto_supply_fuel");
			} else if (ship.getVariant().hasHullMod("jc_auto_supply_f_fuel")) {
				ship.getVariant().addMod("jc_auto_supply_mine");
			} else if (ship.getVariant().hasHullMod("jc_auto_supply_f_mine")) {
				ship.getVariant().addMod("jc_auto_supply_person");
			} else {
				// Reached both with the "jc_auto_supply_f_person" flag and with no flag at all.
				ship.getVariant().addMod("jc_auto_supply_cargo");
			}
		} else {
			// Clearing all four flags first keeps at most one flag on the variant.
			resetflagmods(ship);
			if (ship.getVariant().hasHullMod("jc_auto_supply_cargo")) {
				ship.getVariant().addPermaMod("jc_auto_supply_f_cargo", false);
			} else if (ship.getVariant().hasHullMod("jc_auto_supply_fuel")) {
				ship.getVariant().addPermaMod("jc_auto_supply_f_fuel", false);
			} else if (ship.getVariant().hasHullMod("jc_auto_supply_mine")) {
				ship.getVariant().addPermaMod("jc_auto_supply_f_mine", false);
			} else {
				ship.getVariant().addPermaMod("jc_auto_supply_f_person", false);
			}
		}
	}
	
	private void resetflagmods(ShipAPI ship) {
		ship.getVariant().removePermaMod("jc_auto_supply_f_cargo");
		ship.getVariant().removePermaMod("jc_auto_supply_f_fuel");
		ship.getVariant().removePermaMod("jc_auto_supply_f_mine");
		ship.getVariant().removePermaMod("jc_auto_supply_f_person");
	}
}
