// Stand-in for com.fs.starfarer.api.mission.FleetSide from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.mission;

public enum FleetSide {
	PLAYER, ENEMY
}
