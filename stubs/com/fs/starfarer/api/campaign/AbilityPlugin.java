// Stand-in for com.fs.starfarer.api.campaign.AbilityPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface AbilityPlugin {
	String getId();
	void activate();
	void deactivate();
	boolean isActive();
}
