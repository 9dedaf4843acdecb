// Stand-in for com.fs.starfarer.api.combat.listeners.FighterOPCostModifier from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;

public interface FighterOPCostModifier {
	int getFighterOPCost(MutableShipStatsAPI stats, FighterWingSpecAPI fighter, int currCost);
}
