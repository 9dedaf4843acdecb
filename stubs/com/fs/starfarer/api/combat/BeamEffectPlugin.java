// Stand-in for com.fs.starfarer.api.combat.BeamEffectPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface BeamEffectPlugin {
	void advance(float amount, CombatEngineAPI engine, BeamAPI beam);
}
