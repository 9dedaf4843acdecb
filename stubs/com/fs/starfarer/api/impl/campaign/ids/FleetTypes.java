// Stand-in for com.fs.starfarer.api.impl.campaign.ids.FleetTypes from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class FleetTypes {
	public static final String PATROL_SMALL = "patrolSmall";
	public static final String PATROL_MEDIUM = "patrolMedium";
	public static final String PATROL_LARGE = "patrolLarge";
}
