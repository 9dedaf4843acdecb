// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Industries from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Industries {
	public static final String POPULATION = "population";
	public static final String SPACEPORT = "spaceport";
	public static final String MEGAPORT = "megaport";
	public static final String WAYSTATION = "waystation";
	public static final String PATROLHQ = "patrolhq";
	public static final String MILITARYBASE = "militarybase";
	public static final String HIGHCOMMAND = "highcommand";
	public static final String GROUNDDEFENSES = "grounddefenses";
	public static final String HEAVYBATTERIES = "heavybatteries";
	public static final String LIGHTINDUSTRY = "lightindustry";
	public static final String HEAVYINDUSTRY = "heavyindustry";
	public static final String ORBITALWORKS = "orbitalworks";
	public static final String FUELPROD = "fuelprod";
	public static final String REFINING = "refining";
	public static final String MINING = "mining";
}
