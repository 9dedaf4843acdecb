// Stand-in for com.fs.starfarer.api.campaign.econ.EconomyAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.LocationAPI;
import java.util.List;

public interface EconomyAPI {
	List<MarketAPI> getMarketsCopy();
	MarketAPI getMarket(String id);
	void addMarket(MarketAPI market, boolean withJunkAndChatter);
	void removeMarket(MarketAPI market);
	List<MarketAPI> getMarkets(LocationAPI location);
	void advance(float amount);
}
