// Stand-in for com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public interface WeaponBaseRangeModifier {
	float getWeaponBaseRangePercentMod(ShipAPI ship, WeaponAPI weapon);
	float getWeaponBaseRangeMultMod(ShipAPI ship, WeaponAPI weapon);
	float getWeaponBaseRangeFlatMod(ShipAPI ship, WeaponAPI weapon);
}
