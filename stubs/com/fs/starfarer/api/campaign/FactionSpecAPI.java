// Stand-in for com.fs.starfarer.api.campaign.FactionSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface FactionSpecAPI {
	String getId();
	boolean isShowInIntelTab();
	void setShowInIntelTab(boolean showInIntelTab);
}
