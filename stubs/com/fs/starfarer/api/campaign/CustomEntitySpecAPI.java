// Stand-in for com.fs.starfarer.api.campaign.CustomEntitySpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface CustomEntitySpecAPI {
	String getId();
	String getDefaultName();
	String getAOrAn();
}
