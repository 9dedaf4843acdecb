// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Voices from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Voices {
	public static final String OFFICIAL = "official";
	public static final String SCIENTIST = "scientist";
}
