// Stand-in for com.fs.starfarer.api.impl.campaign.intel.raid.ActionStage from the game Starsector, written from how jc_sf calls it.
// The stage where the raid does its work at the target.
package com.fs.starfarer.api.impl.campaign.intel.raid;

public class ActionStage extends RaidIntel.RaidStage {
	public ActionStage(RaidIntel raid) { super(raid); }
}
