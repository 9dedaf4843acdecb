// Stand-in for com.fs.starfarer.api.combat.DeployedFleetMemberAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface DeployedFleetMemberAPI {
	FleetMemberAPI getMember();
	ShipAPI getShip();
}
