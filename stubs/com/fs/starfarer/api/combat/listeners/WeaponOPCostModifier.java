// Stand-in for com.fs.starfarer.api.combat.listeners.WeaponOPCostModifier from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

public interface WeaponOPCostModifier {
	int getWeaponOPCost(MutableShipStatsAPI stats, WeaponSpecAPI weapon, int currCost);
}
