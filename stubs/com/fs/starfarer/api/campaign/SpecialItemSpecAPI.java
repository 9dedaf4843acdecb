// Stand-in for com.fs.starfarer.api.campaign.SpecialItemSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface SpecialItemSpecAPI {
	String getId();
	String getName();
	float getBasePrice();
	String getPluginClass();
	String getDesc();
	String getManufacturer();
	String getSoundId();
	boolean hasTag(String tag);
}
