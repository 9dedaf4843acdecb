// Stand-in for com.fs.starfarer.api.combat.FluxTrackerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface FluxTrackerAPI {}
