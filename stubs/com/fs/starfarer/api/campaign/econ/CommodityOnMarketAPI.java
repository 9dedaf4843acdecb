// Stand-in for com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

public interface CommodityOnMarketAPI {
	String getId();
	CommoditySpecAPI getCommodity();
	MarketAPI getMarket();
	int getMaxSupply();
	int getMaxDemand();
	int getAvailable();
	CommodityMarketDataAPI getCommodityMarketData();
}
