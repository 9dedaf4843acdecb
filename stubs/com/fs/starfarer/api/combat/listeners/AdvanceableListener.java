// Stand-in for com.fs.starfarer.api.combat.listeners.AdvanceableListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

public interface AdvanceableListener {
	void advance(float amount);
}
