// Stand-in for com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface EveryFrameWeaponEffectPlugin {
	void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon);
}
