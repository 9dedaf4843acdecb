// Stand-in for com.fs.starfarer.api.campaign.FactionDoctrineAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface FactionDoctrineAPI {
	int getWarships();
	int getCarriers();
	int getPhaseShips();
	int getShipSize();
}
