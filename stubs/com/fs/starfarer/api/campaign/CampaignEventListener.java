// Stand-in for com.fs.starfarer.api.campaign.CampaignEventListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface CampaignEventListener {
	enum FleetDespawnReason { DESTROYED_BY_BATTLE, REACHED_DESTINATION, NO_MEMBERS, OTHER, PLAYER_FAR_AWAY }
	void reportPlayerOpenedMarket(MarketAPI market);
	void reportPlayerClosedMarket(MarketAPI market);
	void reportPlayerReputationChange(String faction, float delta);
	void reportFleetSpawned(CampaignFleetAPI fleet);
	void reportFleetDespawned(CampaignFleetAPI fleet, FleetDespawnReason reason, Object param);
	void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to);
	void reportFleetReachedEntity(CampaignFleetAPI fleet, SectorEntityToken entity);
	void reportBattleOccurred(CampaignFleetAPI primaryWinner, BattleAPI battle);
	void reportEconomyTick(int iterIndex);
	void reportEconomyMonthEnd();
}
