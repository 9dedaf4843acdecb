// Stand-in for com.fs.starfarer.api.fleet.FleetGoal from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.fleet;

public enum FleetGoal { ATTACK, ESCAPE }
