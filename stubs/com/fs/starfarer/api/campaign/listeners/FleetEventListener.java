// Stand-in for com.fs.starfarer.api.campaign.listeners.FleetEventListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public interface FleetEventListener {
	void reportFleetDespawnedToListener(CampaignFleetAPI fleet, FleetDespawnReason reason, Object param);
	void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle);
}
