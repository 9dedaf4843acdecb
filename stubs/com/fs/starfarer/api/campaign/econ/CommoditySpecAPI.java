// Stand-in for com.fs.starfarer.api.campaign.econ.CommoditySpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

public interface CommoditySpecAPI {
	String getId();
	String getName();
	String getIconName();
	float getBasePrice();
	boolean hasTag(String tag);
}
