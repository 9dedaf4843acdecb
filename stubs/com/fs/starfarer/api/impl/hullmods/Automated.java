// Stand-in for com.fs.starfarer.api.impl.hullmods.Automated from the game Starsector, written from how jc_sf calls it:
// the hull mod "automated". An automated ship of the player's fleet has its max CR cut by 100% (a flat -1 under the
// mod's id), which the Automated Ships skill and the mod's AI core hull mods make up (Jc_auto_gamma.getNoAutoCrFlatMod).
package com.fs.starfarer.api.impl.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public class Automated extends BaseHullMod {
	public static final float MAX_CR_PENALTY = 1f;

	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		if (isInPlayerFleet(stats) && !isAutomatedNoPenalty(stats)) stats.getMaxCombatReadiness().modifyFlat(id, -MAX_CR_PENALTY, "automated ship");
	}
	// an automated ship that bears no CR penalty: its hull or variant carries the tag "no_auto_penalty"
	public static boolean isAutomatedNoPenalty(MutableShipStatsAPI stats) { return stats != null && isAutomatedNoPenalty(stats.getVariant()); }
	public static boolean isAutomatedNoPenalty(ShipAPI ship) { return ship != null && isAutomatedNoPenalty(ship.getVariant()); }
	private static boolean isAutomatedNoPenalty(ShipVariantAPI v) { return v != null && (v.hasTag("no_auto_penalty") || v.getHullSpec().hasTag("no_auto_penalty")); }
}
