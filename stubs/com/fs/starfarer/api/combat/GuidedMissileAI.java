// Stand-in for com.fs.starfarer.api.combat.GuidedMissileAI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface GuidedMissileAI {
	CombatEntityAPI getTarget();
	void setTarget(CombatEntityAPI target);
}
