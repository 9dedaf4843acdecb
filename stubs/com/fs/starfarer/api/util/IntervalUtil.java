// Stand-in for com.fs.starfarer.api.util.IntervalUtil from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.util;

public class IntervalUtil {}
