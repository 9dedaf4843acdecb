// Stand-in for com.fs.starfarer.api.combat.ProximityExplosionEffect from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface ProximityExplosionEffect {
	void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI originalProjectile);
}
