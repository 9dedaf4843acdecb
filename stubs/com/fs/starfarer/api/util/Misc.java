// Stand-in for com.fs.starfarer.api.util.Misc from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;
import org.lwjgl.util.vector.Vector2f;

public class Misc {
	public static float getDistance(Vector2f a, Vector2f b) { return (float) Math.hypot(a.x - b.x, a.y - b.y); }
	public static float normalizeAngle(float angle) { angle %= 360f; return angle < 0f ? angle + 360f : angle; }
	public static float getAngleDiff(float a, float b) { float d = Math.abs(normalizeAngle(a) - normalizeAngle(b)); return d > 180f ? 360f - d : d; }
	public static float getAngleInDegrees(Vector2f v) { return normalizeAngle((float) Math.toDegrees(Math.atan2(v.y, v.x))); }
	public static float getAngleInDegrees(Vector2f from, Vector2f to) { return getAngleInDegrees(new Vector2f(to.x - from.x, to.y - from.y)); }
	public static Vector2f getUnitVectorAtDegreeAngle(float angle) { double r = Math.toRadians(angle); return new Vector2f((float) Math.cos(r), (float) Math.sin(r)); }
	public static final float DEG_PER_RAD = 57.29578f;
	public static java.util.Random random = new java.util.Random();
	public static final java.awt.Color FLOATY_HULL_DAMAGE_COLOR = new java.awt.Color(255, 80, 80, 255);
	public static float getAngleInDegreesStrict(Vector2f v) { return getAngleInDegrees(v); }
	public static float getAngleInDegreesStrict(Vector2f from, Vector2f to) { return getAngleInDegrees(from, to); }
	public static Vector2f getUnitVector(Vector2f from, Vector2f to) { Vector2f v = new Vector2f(to.x - from.x, to.y - from.y); float l = v.length(); if (l > 0f) v.scale(1f / l); return v; }
	public static Vector2f getPointAtRadius(Vector2f from, float r) { Vector2f v = getUnitVectorAtDegreeAngle((float) Math.random() * 360f); return new Vector2f(from.x + v.x * r, from.y + v.y * r); }
	public static Vector2f getPointWithinRadiusUniform(Vector2f from, float minR, float maxR, java.util.Random r) { float d = (float) Math.sqrt(minR * minR + (maxR * maxR - minR * minR) * r.nextFloat()); Vector2f v = getUnitVectorAtDegreeAngle(r.nextFloat() * 360f); return new Vector2f(from.x + v.x * d, from.y + v.y * d); }
	public static boolean isInArc(float direction, float arc, float test) { return getAngleDiff(direction, test) <= arc / 2f; }
	public static boolean isInArc(float direction, float arc, Vector2f from, Vector2f to) { return isInArc(direction, arc, getAngleInDegrees(from, to)); }
	public static boolean shouldShowDamageFloaty(com.fs.starfarer.api.combat.ShipAPI source, com.fs.starfarer.api.combat.ShipAPI target) { return true; }
	public static java.awt.Color getHighlightColor() { return new java.awt.Color(255, 200, 0); }
	public static java.awt.Color getBasePlayerColor() { return new java.awt.Color(170, 222, 255); }
	public static java.awt.Color getTextColor() { return new java.awt.Color(230, 230, 230); }
	public static com.fs.starfarer.api.campaign.AICoreOfficerPlugin getAICoreOfficerPlugin(String commodityId) { return com.fs.starfarer.api.Global.getSector().getPluginPicker().pickAICoreOfficerPlugin(commodityId); }
	public static com.fs.starfarer.api.campaign.AICoreAdminPlugin getAICoreAdminPlugin(String commodityId) { return com.fs.starfarer.api.Global.getSector().getPluginPicker().pickAICoreAdminPlugin(commodityId); }
	// back to the source market (memory $sourceMarket holds its id) and despawn there; with no source, despawn where it is
	public static void giveStandardReturnToSourceAssignments(com.fs.starfarer.api.campaign.CampaignFleetAPI fleet) {
		fleet.clearAssignments();
		Object id = fleet.getMemoryWithoutUpdate().get(com.fs.starfarer.api.impl.campaign.ids.MemFlags.MEMORY_KEY_SOURCE_MARKET);
		com.fs.starfarer.api.campaign.econ.MarketAPI source = id == null ? null : com.fs.starfarer.api.Global.getSector().getEconomy().getMarket(id.toString());
		com.fs.starfarer.api.campaign.SectorEntityToken target = source != null && source.getPrimaryEntity() != null ? source.getPrimaryEntity() : fleet;
		fleet.addAssignment(com.fs.starfarer.api.campaign.FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, target, 1000f, "returning");
	}
	public static final float FLUX_PER_CAPACITOR = 200f, DISSIPATION_PER_VENT = 10f;
	public static java.awt.Color getPositiveHighlightColor() { return new java.awt.Color(120, 230, 0); }
	public static java.awt.Color getNegativeHighlightColor() { return new java.awt.Color(255, 60, 60); }
	public static java.awt.Color getGrayColor() { return new java.awt.Color(140, 140, 140); }
	public static java.awt.Color getDarkPlayerColor() { return new java.awt.Color(0, 70, 90); }
	public static java.awt.Color getBrightPlayerColor() { return new java.awt.Color(110, 220, 255); }
	public static java.awt.Color getBallisticMountColor() { return new java.awt.Color(255, 215, 0); }
	public static java.awt.Color getEnergyMountColor() { return new java.awt.Color(70, 200, 255); }
	public static java.awt.Color getMissileMountColor() { return new java.awt.Color(155, 255, 0); }
	// 1 to turn left (counter-clockwise), -1 to turn right, 0 when facing the target already
	public static float getClosestTurnDirection(float facing, Vector2f from, Vector2f to) { return Math.signum(getAngleDiffSigned(getAngleInDegrees(from, to), facing)); }
	private static float getAngleDiffSigned(float target, float facing) { float d = (target - facing) % 360f; if (d > 180f) d -= 360f; if (d < -180f) d += 360f; return d; }
	public static Vector2f getPointWithinRadius(Vector2f from, float r) { return getPointWithinRadiusUniform(from, 0f, r, random); }
	public static String getRoundedValueMaxOneAfterDecimal(float value) { if (Math.abs(value) >= 10f) return String.valueOf(Math.round(value)); String s = String.format(java.util.Locale.ROOT, "%.1f", value); return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s; }
	// automated: the variant has the hull mod "automated"
	public static boolean isAutomated(com.fs.starfarer.api.fleet.FleetMemberAPI member) { return member != null && member.getVariant() != null && member.getVariant().hasHullMod("automated"); }
	public static boolean isAutomated(com.fs.starfarer.api.combat.ShipAPI ship) { return ship != null && ship.getVariant() != null && ship.getVariant().hasHullMod("automated"); }
	// an officer that may not be taken off the ship: memory flag $captain_unremovable
	public static boolean isUnremovable(com.fs.starfarer.api.characters.PersonAPI person) { return person != null && person.getMemoryWithoutUpdate() != null && person.getMemoryWithoutUpdate().getBoolean("$captain_unremovable"); }
	// the point is inside the polygon (even-odd rule)
	public static boolean isPointInBounds(Vector2f p, java.util.List<Vector2f> bounds) {
		boolean in = false;
		for (int i = 0, j = bounds.size() - 1; i < bounds.size(); j = i++) {
			Vector2f a = bounds.get(i), b = bounds.get(j);
			if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) in = !in;
		}
		return in;
	}
	public interface FindShipFilter { boolean matches(ShipAPI ship); }
	public static float getClosestTurnDirection(float facing, float desired) { return Math.signum(getAngleDiffSigned(desired, facing)); }
	public static ShipAPI findClosestShipEnemyOf(ShipAPI ship, Vector2f locFromForSorting, ShipAPI.HullSize smallestToNote, float maxRange, boolean considerShipRadius) { return findClosestShipEnemyOf(ship, locFromForSorting, smallestToNote, maxRange, considerShipRadius, null); }
	// the nearest live enemy of at least that size within range (of its edge, with considerShipRadius) that the filter takes
	public static ShipAPI findClosestShipEnemyOf(ShipAPI ship, Vector2f locFromForSorting, ShipAPI.HullSize smallestToNote, float maxRange, boolean considerShipRadius, FindShipFilter filter) {
		ShipAPI best = null; float bestD = Float.MAX_VALUE;
		for (ShipAPI s : Global.getCombatEngine().getShips()) {
			if (s.getOwner() == ship.getOwner() || s.getOwner() == 100 || !s.isAlive() || s.isHulk() || s.getHullSize().ordinal() < smallestToNote.ordinal()) continue;
			float d = getDistance(locFromForSorting, s.getLocation()) - (considerShipRadius ? s.getCollisionRadius() : 0f);
			if (d > maxRange || d >= bestD || (filter != null && !filter.matches(s))) continue;
			best = s; bestD = d;
		}
		return best;
	}
	public static Vector2f interpolateVector(Vector2f from, Vector2f to, float progress) { return new Vector2f(from.x + (to.x - from.x) * progress, from.y + (to.y - from.y) * progress); }
	public static java.awt.Color getButtonTextColor() { return new java.awt.Color(170, 222, 255); }
	// ---- campaign (written for the campaign side) ----
	/** a rule command's parameter: a literal, or a $variable read from the memory map (key "local" unless prefixed) */
	public static class Token {
		public String string;
		public Token(String string) { this.string = string; }
		public boolean isVariable() { return string.startsWith("$"); }
		public String getString(java.util.Map<String, com.fs.starfarer.api.campaign.rules.MemoryAPI> memoryMap) {
			if (!isVariable() || memoryMap == null) return string;
			String key = string, mem = "local";
			int dot = string.indexOf('.');
			if (dot > 0) { mem = string.substring(1, dot); key = "$" + string.substring(dot + 1); }
			com.fs.starfarer.api.campaign.rules.MemoryAPI m = memoryMap.get(mem);
			return m == null ? null : m.getString(key);
		}
		public int getInt(java.util.Map<String, com.fs.starfarer.api.campaign.rules.MemoryAPI> memoryMap) { return (int) getFloat(memoryMap); }
		public float getFloat(java.util.Map<String, com.fs.starfarer.api.campaign.rules.MemoryAPI> memoryMap) { String s = getString(memoryMap); return s == null ? 0f : Float.parseFloat(s); }
		public boolean getBoolean(java.util.Map<String, com.fs.starfarer.api.campaign.rules.MemoryAPI> memoryMap) { return Boolean.parseBoolean(getString(memoryMap)); }
		public String toString() { return string; }
	}
	public static final float GATE_FUEL_COST_MULT = 0.5f;
	public static float getUnitsPerLightYear() { return 2000f; }
	public static float getDistance(com.fs.starfarer.api.campaign.SectorEntityToken a, com.fs.starfarer.api.campaign.SectorEntityToken b) { return getDistance(a.getLocation(), b.getLocation()); }
	/** where an entity is in hyperspace: its own place there, or its star system's */
	public static Vector2f getLocationInHyperspace(com.fs.starfarer.api.campaign.SectorEntityToken e) {
		com.fs.starfarer.api.campaign.LocationAPI l = e.getContainingLocation();
		return l == null || l.isHyperspace() ? e.getLocation() : l.getLocation();
	}
	public static float getDistanceLY(com.fs.starfarer.api.campaign.SectorEntityToken a, com.fs.starfarer.api.campaign.SectorEntityToken b) { return getDistance(getLocationInHyperspace(a), getLocationInHyperspace(b)) / getUnitsPerLightYear(); }
	public static float getDistanceToPlayerLY(com.fs.starfarer.api.campaign.SectorEntityToken e) { return getDistanceLY(e, com.fs.starfarer.api.Global.getSector().getPlayerFleet()); }
	public static java.util.List<com.fs.starfarer.api.campaign.econ.MarketAPI> getMarketsInLocation(com.fs.starfarer.api.campaign.LocationAPI loc, String factionId) { java.util.List<com.fs.starfarer.api.campaign.econ.MarketAPI> l = new java.util.ArrayList<>(); for (com.fs.starfarer.api.campaign.econ.MarketAPI m : getMarketsInLocation(loc)) if (m.getFaction() != null && factionId.equals(m.getFaction().getId())) l.add(m); return l; }
	public static float getDays(float amount) { return Global.getSector().getClock().convertToDays(amount); }
	public static String ucFirst(String s) { return s == null || s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }
	// a fleet's strength: its FP raised by half the source market's fleet quality bonus ("fleet_quality_mod")
	public static float getAdjustedStrength(float fp, com.fs.starfarer.api.campaign.econ.MarketAPI market) { return market == null ? fp : fp * (1f + 0.5f * market.getStats().getDynamic().getMod("fleet_quality_mod").computeEffective(0f)); }
	public static java.util.List<com.fs.starfarer.api.campaign.econ.MarketAPI> getMarketsInLocation(com.fs.starfarer.api.campaign.LocationAPI loc) { return com.fs.starfarer.api.Global.getSector().getEconomy().getMarkets(loc); }
	/** fleet points scaled by the market's fleet size multiplier */
	public static float getAdjustedFP(float fp, com.fs.starfarer.api.campaign.econ.MarketAPI market) {
		return market == null ? fp : fp * market.getStats().getDynamic().getMod(com.fs.starfarer.api.impl.campaign.ids.Stats.COMBAT_FLEET_SIZE_MULT).computeEffective(1f);
	}
	public static String getCommissionFactionId() { com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel i = getCommissionIntel(); return i == null ? null : i.getFactionId(); }
	public static com.fs.starfarer.api.campaign.FactionAPI getCommissionFaction() { String id = getCommissionFactionId(); return id == null ? null : com.fs.starfarer.api.Global.getSector().getFaction(id); }
	public static com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel getCommissionIntel() {
		for (Object i : com.fs.starfarer.api.Global.getSector().getIntelManager().getIntel(com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel.class)) {
			com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel c = (com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel) i;
			if (!c.isEnded() && !c.isEnding()) return c;
		}
		return null;
	}
	public static com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin getCoronaFor(com.fs.starfarer.api.campaign.PlanetAPI star) { return terrainFor(star, com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin.class); }
	public static com.fs.starfarer.api.impl.campaign.terrain.PulsarBeamTerrainPlugin getPulsarFor(com.fs.starfarer.api.campaign.PlanetAPI star) { return terrainFor(star, com.fs.starfarer.api.impl.campaign.terrain.PulsarBeamTerrainPlugin.class); }
	private static <T extends com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain> T terrainFor(com.fs.starfarer.api.campaign.PlanetAPI star, Class<T> c) {
		if (star == null || star.getContainingLocation() == null) return null;
		for (com.fs.starfarer.api.campaign.CampaignTerrainAPI t : star.getContainingLocation().getTerrainCopy())
			if (c.isInstance(t.getPlugin()) && c.cast(t.getPlugin()).getParams().relatedEntity == star) return c.cast(t.getPlugin());
		return null;
	}
	/** marks as important for a reason (the reasons kept in memory under $importantReasons) */
	@SuppressWarnings("unchecked")
	public static void makeImportant(com.fs.starfarer.api.campaign.rules.MemoryAPI mem, String reason) {
		java.util.Set<String> r = (java.util.Set<String>) mem.get("$importantReasons");
		if (r == null) { r = new java.util.LinkedHashSet<>(); mem.set("$importantReasons", r); }
		r.add(reason);
		mem.set("$important", true);
	}
	@SuppressWarnings("unchecked")
	public static void makeUnimportant(com.fs.starfarer.api.campaign.rules.MemoryAPI mem, String reason) {
		java.util.Set<String> r = (java.util.Set<String>) mem.get("$importantReasons");
		if (r != null) r.remove(reason);
		if (r == null || r.isEmpty()) { mem.unset("$importantReasons"); mem.unset("$important"); }
	}
	@SuppressWarnings("unchecked")
	public static boolean isImportantForReason(com.fs.starfarer.api.campaign.rules.MemoryAPI mem, String reason) { java.util.Set<String> r = (java.util.Set<String>) mem.get("$importantReasons"); return r != null && r.contains(reason); }
	public static void makeImportant(com.fs.starfarer.api.campaign.SectorEntityToken e, String reason) { makeImportant(e.getMemoryWithoutUpdate(), reason); }
	public static void makeUnimportant(com.fs.starfarer.api.campaign.SectorEntityToken e, String reason) { makeUnimportant(e.getMemoryWithoutUpdate(), reason); }
	public static void makeImportant(com.fs.starfarer.api.characters.PersonAPI p, String reason) { makeImportant(p.getMemoryWithoutUpdate(), reason); }
	public static void makeUnimportant(com.fs.starfarer.api.characters.PersonAPI p, String reason) { makeUnimportant(p.getMemoryWithoutUpdate(), reason); }
	public static String getWithDGS(float num) { return String.format("%,d", Math.round(num)); }
	public static String getDGSCredits(float num) { return getWithDGS(num) + "\u00a2"; }
	public static java.awt.Color getStoryOptionColor() { return new java.awt.Color(255, 170, 40); }
	public static java.awt.Color setAlpha(java.awt.Color c, int alpha) { return new java.awt.Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, alpha))); }
	public static String genUID() { return java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16); }
	public static long genRandomSeed() { return random.nextLong(); }
	/**
	 * Adds nothing in this stub, unlike the game, which adds a glow at that point in the location.
	 */
	public static void addHitGlow(com.fs.starfarer.api.campaign.LocationAPI location, Vector2f loc, Vector2f vel, float size, java.awt.Color color) {}
	/**
	 * Adds no particle in this stub, unlike the game, which adds a glowing particle to the
	 * location.
	 */
	public static void addGlowyParticle(com.fs.starfarer.api.campaign.LocationAPI location, Vector2f loc, Vector2f vel, float size, float rampUp, float dur, java.awt.Color color) {}
	public static void addDesignTypePara(com.fs.starfarer.api.ui.TooltipMakerAPI tooltip, String design, float pad) { if (design != null) tooltip.addPara("Design type: %s", pad, getHighlightColor(), design); }
}
