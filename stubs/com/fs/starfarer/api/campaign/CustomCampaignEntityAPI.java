// Stand-in for com.fs.starfarer.api.campaign.CustomCampaignEntityAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface CustomCampaignEntityAPI extends SectorEntityToken {
	void setRadius(float radius);
	void setFleetForVisual(CampaignFleetAPI fleet);
}
