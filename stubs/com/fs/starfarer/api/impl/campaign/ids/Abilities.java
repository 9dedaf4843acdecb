// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Abilities from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Abilities {
	public static final String TRANSPONDER = "transponder";
}
