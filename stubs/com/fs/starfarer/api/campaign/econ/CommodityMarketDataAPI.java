// Stand-in for com.fs.starfarer.api.campaign.econ.CommodityMarketDataAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

public interface CommodityMarketDataAPI {
	int getMaxExportGlobal();
}
