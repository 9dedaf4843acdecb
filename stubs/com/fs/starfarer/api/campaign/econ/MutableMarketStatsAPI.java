// Stand-in for com.fs.starfarer.api.campaign.econ.MutableMarketStatsAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.util.DynamicStatsAPI;

public interface MutableMarketStatsAPI {
	DynamicStatsAPI getDynamic();
}
