// Stand-in for com.fs.starfarer.api.fleet.FleetMemberAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.fleet;

public interface FleetMemberAPI {}
