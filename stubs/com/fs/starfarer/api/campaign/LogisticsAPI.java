// Stand-in for com.fs.starfarer.api.campaign.LogisticsAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface LogisticsAPI {
	float getBaseFuelCostPerLightYear();
}
