// Stand-in for com.fs.starfarer.api.combat.ShipAIPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface ShipAIPlugin {
	void setDoNotFireDelay(float amount);
	void forceCircumstanceEvaluation();
	void advance(float amount);
	boolean needsRefit();
	ShipwideAIFlags getAIFlags();
	void cancelCurrentManeuver();
	ShipAIConfig getConfig();
}
