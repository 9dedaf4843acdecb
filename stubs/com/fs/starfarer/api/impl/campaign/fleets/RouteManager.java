// Stand-in for com.fs.starfarer.api.impl.campaign.fleets.RouteManager from the game Starsector, written from how jc_sf calls it.
// The sector's routes (kept in its persistent data): each a source id, a market, the fleet's data and its segments.
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import java.util.ArrayList;
import java.util.List;

/**
 * Only keeps the routes in a list in this stub, so no route moves along its segments or turns into
 * a fleet in space, unlike Starsector's RouteManager, which runs with the campaign and spawns and
 * advances the fleets for its routes.
 */
public class RouteManager {
	public static class OptionalFleetData {
		public MarketAPI market;
		public String fleetType;
		public Float fp, strength;
		public OptionalFleetData(MarketAPI market) { this.market = market; }
	}
	public static class RouteSegment {
		public float daysMax;
		public SectorEntityToken from, to;
		public String id;
		public RouteSegment(float daysMax, SectorEntityToken from, String id) { this.daysMax = daysMax; this.from = from; this.to = from; this.id = id; }
		public RouteSegment(float daysMax, SectorEntityToken from, SectorEntityToken to) { this.daysMax = daysMax; this.from = from; this.to = to; }
	}
	public static class RouteData {
		protected String source;
		protected MarketAPI market;
		protected Long seed;
		protected OptionalFleetData extra;
		protected Object spawner, custom;
		protected List<RouteSegment> segments = new ArrayList<>();
		public OptionalFleetData getExtra() { return extra; }
		public List<RouteSegment> getSegments() { return segments; }
		public void addSegment(RouteSegment segment) { segments.add(segment); }
		public String toString() { return source + " " + extra.fleetType + " " + extra.fp + " FP"; }
	}

	protected List<RouteData> routes = new ArrayList<>();

	public static RouteManager getInstance() { return (RouteManager) Global.getSector().getPersistentData().computeIfAbsent("RouteManager", k -> new RouteManager()); }

	public RouteData addRoute(String source, MarketAPI market, Long seed, OptionalFleetData extra, Object spawner, Object custom) {
		RouteData r = new RouteData();
		r.source = source; r.market = market; r.seed = seed; r.extra = extra != null ? extra : new OptionalFleetData(market); r.spawner = spawner; r.custom = custom;
		routes.add(r);
		return r;
	}
	public List<RouteData> getRoutesForSource(String source) { List<RouteData> l = new ArrayList<>(); for (RouteData r : routes) if (r.source.equals(source)) l.add(r); return l; }
	public void removeRoutesForSource(String source) { routes.removeIf(r -> r.source.equals(source)); }
}
