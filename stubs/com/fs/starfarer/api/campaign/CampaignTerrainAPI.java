// Stand-in for com.fs.starfarer.api.campaign.CampaignTerrainAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface CampaignTerrainAPI extends SectorEntityToken {
	String getType();
	Object getPlugin();
}
