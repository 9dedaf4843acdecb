// Stand-in for com.fs.starfarer.api.campaign.listeners.ShipRecoveryListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.List;

public interface ShipRecoveryListener {
	void reportShipsRecovered(List<FleetMemberAPI> ships, InteractionDialogAPI dialog);
}
