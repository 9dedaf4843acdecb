// Stand-in for com.fs.starfarer.api.campaign.comm.CommMessageAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.comm;

public interface CommMessageAPI {
	enum MessageClickAction { NOTHING, INTEL_TAB, COLONY_INFO, FLEET_TAB, CHARACTER_TAB, REFIT_TAB }
}
