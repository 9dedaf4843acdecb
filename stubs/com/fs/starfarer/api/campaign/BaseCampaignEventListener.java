// Stand-in for com.fs.starfarer.api.campaign.BaseCampaignEventListener from the game Starsector, written from how jc_sf calls it.
// The constructor's flag says whether the listener registers itself with the sector as a saved listener.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class BaseCampaignEventListener implements CampaignEventListener {
	public BaseCampaignEventListener(boolean permaRegister) {
		if (permaRegister && Global.getSector() != null) Global.getSector().addListener(this);
	}
	public void reportPlayerOpenedMarket(MarketAPI market) {}
	public void reportPlayerClosedMarket(MarketAPI market) {}
	public void reportPlayerReputationChange(String faction, float delta) {}
	public void reportFleetSpawned(CampaignFleetAPI fleet) {}
	public void reportFleetDespawned(CampaignFleetAPI fleet, FleetDespawnReason reason, Object param) {}
	public void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to) {}
	public void reportFleetReachedEntity(CampaignFleetAPI fleet, SectorEntityToken entity) {}
	public void reportBattleOccurred(CampaignFleetAPI primaryWinner, BattleAPI battle) {}
	public void reportEconomyTick(int iterIndex) {}
	public void reportEconomyMonthEnd() {}
}
