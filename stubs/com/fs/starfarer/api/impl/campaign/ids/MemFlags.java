// Stand-in for com.fs.starfarer.api.impl.campaign.ids.MemFlags from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class MemFlags {
	public static final String MEMORY_KEY_FLEET_TYPE = "$fleetType";
	public static final String MEMORY_KEY_SOURCE_MARKET = "$sourceMarket";
	public static final String MEMORY_KEY_PATROL_FLEET = "$isPatrol";
	public static final String FLEET_BUSY = "$fleetBusy";
	public static final String FLEET_FIGHT_TO_THE_LAST = "$fightToTheLast";
	public static final String MEMORY_KEY_MAKE_AGGRESSIVE = "$makeAggressive";
}
