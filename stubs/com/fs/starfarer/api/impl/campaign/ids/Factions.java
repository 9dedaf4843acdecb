// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Factions from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Factions {
	public static final String PLAYER = "player";
	public static final String NEUTRAL = "neutral";
	public static final String INDEPENDENT = "independent";
	public static final String PIRATES = "pirates";
	public static final String HEGEMONY = "hegemony";
	public static final String LUDDIC_CHURCH = "luddic_church";
	public static final String LUDDIC_PATH = "luddic_path";
	public static final String REMNANTS = "remnant";
}
