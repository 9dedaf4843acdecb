// Stand-in for com.fs.starfarer.api.impl.hullmods.BDeck from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.hullmods;

public class BDeck {
	public static final float REPLACEMENT_RATE_THRESHOLD = 0.4f;
	public static final float REPLACEMENT_RATE_RESET = 1f;
}
