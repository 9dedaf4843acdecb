// Stand-in for com.fs.starfarer.api.combat.EveryFrameWeaponEffectPluginWithAdvanceAfter from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

// The game calls advanceAfter once more each frame, after every weapon has advanced.
public interface EveryFrameWeaponEffectPluginWithAdvanceAfter extends EveryFrameWeaponEffectPlugin {
	void advanceAfter(float amount, CombatEngineAPI engine, WeaponAPI weapon);
}
