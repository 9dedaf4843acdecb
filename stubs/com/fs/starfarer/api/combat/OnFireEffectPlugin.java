// Stand-in for com.fs.starfarer.api.combat.OnFireEffectPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface OnFireEffectPlugin {
	void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine);
}
