// Stand-in for com.fs.starfarer.api.combat.WeaponEffectPluginWithInit from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

// The game calls init once, when the weapon is created.
public interface WeaponEffectPluginWithInit {
	void init(WeaponAPI weapon);
}
