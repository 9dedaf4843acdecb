// Stand-in for com.fs.starfarer.api.util.DynamicStatsAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.util;

public interface DynamicStatsAPI {}
