// Stand-in for com.fs.starfarer.api.combat.listeners.WeaponRangeModifier from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public interface WeaponRangeModifier {
	float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon);
	float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon);
	float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon);
}
