// Stand-in for com.fs.starfarer.api.impl.campaign.intel.raid.TravelStage from the game Starsector, written from how jc_sf calls it.
// The raid travels from one point to another; done after the travel days between them.
package com.fs.starfarer.api.impl.campaign.intel.raid;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.fleets.RouteLocationCalculator;

public class TravelStage extends RaidIntel.RaidStage {
	protected SectorEntityToken from, to;

	public TravelStage(RaidIntel raid, SectorEntityToken from, SectorEntityToken to, boolean requireNearTarget) {
		super(raid);
		this.from = from; this.to = to;
		maxDays = RouteLocationCalculator.getTravelDays(from, to);
	}
}
