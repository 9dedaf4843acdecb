// Stand-in for com.fs.starfarer.api.campaign.BattleAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface BattleAPI {
	List<CampaignFleetAPI> getSideOne();
	List<CampaignFleetAPI> getSideTwo();
	boolean isPlayerInvolved();
}
