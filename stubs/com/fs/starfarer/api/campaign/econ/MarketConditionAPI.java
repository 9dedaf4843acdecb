// Stand-in for com.fs.starfarer.api.campaign.econ.MarketConditionAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

public interface MarketConditionAPI {
	String getId();
	String getIdForPluginModifications();
	String getName();
	MarketAPI getMarket();
	MarketConditionPlugin getPlugin();
	boolean isSurveyed();
	void setSurveyed(boolean surveyed);
}
