// Stand-in for com.fs.starfarer.api.combat.MissileAIPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface MissileAIPlugin {
	void advance(float amount);
}
