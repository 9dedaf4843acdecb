// Stand-in for com.fs.starfarer.api.impl.hullmods.Automated from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.hullmods;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public class Automated {
	// an automated ship that bears no CR penalty: its hull or variant carries the tag "no_auto_penalty"
	public static boolean isAutomatedNoPenalty(MutableShipStatsAPI stats) { return stats != null && isAutomatedNoPenalty(stats.getVariant()); }
	public static boolean isAutomatedNoPenalty(ShipAPI ship) { return ship != null && isAutomatedNoPenalty(ship.getVariant()); }
	private static boolean isAutomatedNoPenalty(ShipVariantAPI v) { return v != null && (v.hasTag("no_auto_penalty") || v.getHullSpec().hasTag("no_auto_penalty")); }
}
