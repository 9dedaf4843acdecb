// Stand-in for com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface CustomCampaignEntityPlugin {
	void init(SectorEntityToken entity, Object pluginParams);
	void advance(float amount);
}
