// Stand-in for com.fs.starfarer.api.fleet.FleetMemberType from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.fleet;

public enum FleetMemberType { SHIP }
