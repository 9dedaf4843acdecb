// Stand-in for com.fs.starfarer.api.impl.campaign.intel.raid.ReturnStage from the game Starsector, written from how jc_sf calls it.
// The raid's fleets go home: 10 days.
package com.fs.starfarer.api.impl.campaign.intel.raid;

public class ReturnStage extends RaidIntel.RaidStage {
	public ReturnStage(RaidIntel raid) { super(raid); maxDays = 10f; }
}
