// Stand-in for com.fs.starfarer.api.impl.campaign.intel.raid.AssembleStage from the game Starsector, written from how jc_sf calls it.
// The raid's fleets gather: routes are added (addRoutesAsNeeded) until the spawn FP is used up; the stage succeeds
// once that is done and its days (maxDays, raised by the routes' travel) are up.
package com.fs.starfarer.api.impl.campaign.intel.raid;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import java.util.ArrayList;
import java.util.List;

public class AssembleStage extends RaidIntel.RaidStage {
	protected SectorEntityToken gatheringPoint;
	protected List<MarketAPI> sources = new ArrayList<>();
	protected float spawnFP;
	protected IntervalUtil interval = new IntervalUtil(0.1f, 0.2f);
	private int made;

	public AssembleStage(RaidIntel raid, SectorEntityToken gatheringPoint) { super(raid); this.gatheringPoint = gatheringPoint; maxDays = 0f; }

	public void setSpawnFP(float spawnFP) { this.spawnFP = spawnFP; }
	public void addSource(MarketAPI source) { sources.add(source); }
	public boolean isSourceKnown() { return true; }

	public void advance(float amount) {
		addRoutesAsNeeded(amount);
		if (status != RaidStageStatus.ONGOING) return;
		elapsed += Misc.getDays(amount);
		if (spawnFP <= 0f && elapsed >= maxDays) status = RaidStageStatus.SUCCESS;
	}

	// one route a short interval from the first source market to the gathering point
	protected void addRoutesAsNeeded(float amount) {
		if (spawnFP <= 0f || sources.isEmpty()) return;
		interval.advance(Misc.getDays(amount));
		if (!interval.intervalElapsed()) return;
		RouteManager.OptionalFleetData extra = new RouteManager.OptionalFleetData(sources.get(0));
		extra.fleetType = pickNextType();
		extra.fp = getFP(extra.fleetType);
		RouteManager.RouteData route = RouteManager.getInstance().addRoute(intel.getRouteSourceId(), sources.get(0), Misc.genRandomSeed(), extra, intel, null);
		route.addSegment(new RouteManager.RouteSegment(5f, sources.get(0).getPrimaryEntity(), gatheringPoint));
		maxDays = Math.max(maxDays, 5f);
	}
	// the raid's fleets in turn: a large patrol, then raiders
	protected String pickNextType() { return made++ == 0 ? "patrolLarge" : "raider"; }
	// the next fleet's FP: up to 150 of what is left to spawn
	protected float getFP(String type) { float fp = Math.min(spawnFP, "patrolLarge".equals(type) ? 150f : 100f); spawnFP -= fp; return fp; }
}
