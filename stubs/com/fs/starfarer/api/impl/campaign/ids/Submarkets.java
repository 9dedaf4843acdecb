// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Submarkets from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Submarkets {
	public static final String SUBMARKET_OPEN = "open_market";
	public static final String SUBMARKET_BLACK = "black_market";
	public static final String SUBMARKET_STORAGE = "storage";
}
