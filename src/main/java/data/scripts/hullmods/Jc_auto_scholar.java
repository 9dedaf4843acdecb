/*
 * Keeps a ship's "automated" perma-mod in step with one of two mode hull mods,
 * "jc_auto_scholar_auto" or "jc_auto_scholar_manned". Player-fleet ships without "automated" lose
 * 5% flux capacity and dissipation. After ship creation, an AI-core captain or a non-default
 * officer forces the mode while the campaign runs unpaused. Otherwise an existing mode mod
 * decides, and a ship with neither flips its current automated state. Automated player ships then
 * lose every wing not tagged "auto_fighter", and each removed wing goes back to fleet cargo.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

import data.scripts.Jc_asm_Util;

import java.util.ArrayList;
import java.util.List;

public class Jc_auto_scholar extends BaseHullMod {
	
	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		if (isInPlayerFleet(stats) && !stats.getVariant().hasHullMod("automated")) {
			// The penalty uses a fixed key rather than id; 0.95 means 5% lower.
			stats.getFluxCapacity().modifyMult("jc_auto_scholar_debuff", 0.95f);
			stats.getFluxDissipation().modifyMult("jc_auto_scholar_debuff", 0.95f);
		}
	}
	
	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		if (isInPlayerFleet(ship)) Jc_asm_Util.ensureCloneVariant(ship.getFleetMember(), false);
		
		boolean force_auto = false;
		boolean force_manned = false;
		// A captain whose memory sets "$jc_asm_regardAsAI" forces neither mode.
		if (ship.getCaptain() != null && !ship.getCaptain().getMemoryWithoutUpdate().getBoolean("$jc_asm_regardAsAI")) {
			if (ship.getCaptain().isAICore()) {
				force_auto = true;
			} else if (!ship.getCaptain().isDefault()) {
				force_manned = true;
			}
		}
		
		// an assigned captain forces the mode while in the running campaign
		if ((force_auto || force_manned) && Global.getCurrentState() == GameState.CAMPAIGN && Global.getSector() != null && !Global.getSector().isPaused()) {
			if (force_auto) {
				ship.getVariant().addMod("jc_auto_scholar_auto");
				ship.getVariant().removeMod("jc_auto_scholar_manned");
				ship.getVariant().addPermaMod("automated", false);
			} else {
				ship.getVariant().addMod("jc_auto_scholar_manned");
				ship.getVariant().removeMod("jc_auto_scholar_auto");
				ship.getVariant().removePermaMod("automated");
			}
		} else if (ship.getVariant().hasHullMod("jc_auto_scholar_auto") || ship.getVariant().hasHullMod("jc_auto_scholar_manned")) {
			if (ship.getVariant().hasHullMod("jc_auto_scholar_auto")) {
				if (!ship.getVariant().hasHullMod("automated")) {
					ship.getVariant().addPermaMod("automated", false);
					Jc_asm_Util.refreshRefitUI();
				}
			} else {
				if (ship.getVariant().hasHullMod("automated")) {
					ship.getVariant().removePermaMod("automated");
					Jc_asm_Util.refreshRefitUI();
				}
			}
		} else {
			// With no mode mod the state flips: an automated ship becomes manned and the reverse.
			// The matching mode mod is added so later calls take the branch above.
			if (ship.getVariant().hasHullMod("automated")) {
				ship.getVariant().addMod("jc_auto_scholar_manned");
				ship.getVariant().removePermaMod("automated");
			} else {
				ship.getVariant().addMod("jc_auto_scholar_auto");
				ship.getVariant().addPermaMod("automated", false);
			}
			Jc_asm_Util.refreshRefitUI();
		}
		
		// Wing cleanup applies only to player-fleet ships that end up automated.
		if (!isInPlayerFleet(ship) || !ship.getVariant().hasHullMod("automated")) return;
		
		// remove wings that are not automated fighters and return them to cargo
		List<String> needRemove = new ArrayList<>();
		// Wing ids are collected first and removed after the loop, so removals never shift the
		// indices still being read.
		for (int i = 0; i < ship.getVariant().getWings().size(); i++) {
			try {
				// Any exception while reading a wing slot skips that slot.
				if (!ship.getVariant().getWing(i).hasTag("auto_fighter")) needRemove.add(ship.getVariant().getWingId(i));
			} catch (Throwable e) {}
		}
		for (String wid : needRemove) {
			boolean done = ship.getVariant().getWings().remove(wid);
			if (done && Global.getSector() != null && Global.getSector().getPlayerFleet() != null
					&& Global.getSector().getPlayerFleet().getCargo() != null) {
				// A fighter goes back to cargo only when the removal succeeded and the player
				// fleet's cargo exists.
				Global.getSector().getPlayerFleet().getCargo().addFighters(wid, 1);
			}
		}
	}
}
