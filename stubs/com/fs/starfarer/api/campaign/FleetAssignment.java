// Stand-in for com.fs.starfarer.api.campaign.FleetAssignment from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public enum FleetAssignment {
	ORBIT_PASSIVE, ORBIT_AGGRESSIVE, PATROL_SYSTEM, GO_TO_LOCATION, GO_TO_LOCATION_AND_DESPAWN, DEFEND_LOCATION, HOLD, STANDING_DOWN
}
