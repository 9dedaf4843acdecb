// Part of the stand-in game (Starsector): a fleet (CampaignFleetAPI): its members, cargo, commander and assignments.
// As days pass the fleet follows its current assignment: it flies to the target at its travel speed (through jump
// points when the target is in another location), orbits it or patrols its system, and ends the assignment when done or
// when its days run out.
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.AbilityPlugin;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.campaign.FleetInflater;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.LogisticsAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEntity;
import com.fs.starfarer.campaign.Cargo;
import com.fs.starfarer.campaign.Sector;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CampaignFleet extends CampaignEntity implements CampaignFleetAPI {
	public static final float UNITS_PER_BURN_DAY = 50f, DEFAULT_BURN = 9f;

	public static class Assignment implements FleetAssignmentDataAPI {
		public final FleetAssignment assignment;
		public final SectorEntityToken target;
		public final float maxDays;
		public final String actionText;
		public final Script onCompletion;
		public float elapsed;
		public SectorEntityToken patrolPoint;
		public Assignment(FleetAssignment assignment, SectorEntityToken target, float maxDays, String actionText, Script onCompletion) {
			this.assignment = assignment; this.target = target; this.maxDays = maxDays; this.actionText = actionText; this.onCompletion = onCompletion;
		}
		public FleetAssignment getAssignment() { return assignment; }
		public SectorEntityToken getTarget() { return target; }
		public float getMaxDurationInDays() { return maxDays; }
		public float getElapsedDays() { return elapsed; }
		public String getActionText() { return actionText; }
	}
	public static class Ability implements AbilityPlugin {
		private final String id;
		private boolean active;
		public Ability(String id) { this.id = id; }
		public String getId() { return id; }
		/**
		 * Activating an ability here only sets its flag, with no cooldown or usability check and
		 * no effect on the fleet, unlike the game's abilities, which carry out their effect when
		 * activated.
		 */
		public void activate() { active = true; }
		public void deactivate() { active = false; }
		public boolean isActive() { return active; }
	}

	protected final FleetData fleetData = new FleetData(this);
	protected final Cargo cargo = new Cargo(false);
	protected PersonAPI commander;
	protected final FleetStats stats = new FleetStats();
	protected final MutableStat detectedRangeMod = new MutableStat(0f);
	protected final List<Assignment> assignments = new ArrayList<>();
	protected final List<FleetEventListener> eventListeners = new ArrayList<>();
	protected final List<EveryFrameScript> scripts = new ArrayList<>();
	protected final Map<String, Ability> abilities = new LinkedHashMap<>();
	protected boolean aiMode, stationMode, hidden, noAutoDespawn, noFactionInName, despawning;
	protected CampaignFleetAIAPI ai;
	protected FleetInflater inflater;
	public boolean spawnReported;

	public CampaignFleet(String factionId, String name, boolean aiMode) {
		super(null, name);
		if (factionId != null) this.factionId = factionId;
		this.aiMode = aiMode;
		radius = 20f;
		cargo.initMothballedShips(factionId);
		cargo.fleet = fleetData;
	}

	public FleetDataAPI getFleetData() { return fleetData; }
	public CargoAPI getCargo() { return cargo; }
	public PersonAPI getCommander() { return commander != null ? commander : getFlagship() == null ? null : getFlagship().getCaptain(); }
	public void setCommander(PersonAPI commander) { this.commander = commander; }
	public MutableCharacterStatsAPI getCommanderStats() { return getCommander() == null ? null : getCommander().getStats(); }
	public FleetMemberAPI getFlagship() { for (FleetMemberAPI m : fleetData.members) if (m.isFlagship()) return m; return null; }
	public int getFleetPoints() { int fp = 0; for (FleetMemberAPI m : fleetData.members) fp += m.getFleetPointCost(); return fp; }
	public List<FleetMemberAPI> getMembersWithFightersCopy() { return fleetData.getMembersListWithFightersCopy(); }
	public MutableFleetStatsAPI getStats() { return stats; }
	public LogisticsAPI getLogistics() {
		return () -> { float f = 0f; for (FleetMemberAPI m : fleetData.members) f += m.getHullSpec() == null ? 0f : m.getHullSpec().getFuelPerLY(); return f; };
	}
	public MutableStat getDetectedRangeMod() { return detectedRangeMod; }
	public boolean isStationMode() { return stationMode; }
	public void setStationMode(Boolean stationMode) { this.stationMode = stationMode != null && stationMode; }
	public boolean isHidden() { return hidden; }
	public void setHidden(Boolean hidden) { this.hidden = hidden != null && hidden; }
	public boolean isNoAutoDespawn() { return noAutoDespawn; }
	public void setNoAutoDespawn(Boolean noAutoDespawn) { this.noAutoDespawn = noAutoDespawn != null && noAutoDespawn; }
	public void setNoFactionInName(boolean noFactionInName) { this.noFactionInName = noFactionInName; }
	public boolean isDespawning() { return despawning; }
	public void forceSync() { fleetData.syncIfNeeded(); }
	public boolean isPlayerFleet() { return Global.getSector() != null && Global.getSector().getPlayerFleet() == this; }
	public void despawn() { despawn(FleetDespawnReason.OTHER, null); }
	public void despawn(FleetDespawnReason reason, Object param) {
		if (expired) return;
		despawning = true;
		expired = true;
		if (containingLocation != null) containingLocation.removeEntity(this);
		for (FleetEventListener l : new ArrayList<>(eventListeners)) l.reportFleetDespawnedToListener(this, reason, param);
		if (Global.getSector() != null) for (CampaignEventListener l : Global.getSector().getAllListeners()) l.reportFleetDespawned(this, reason, param);
	}
	public void addEventListener(FleetEventListener listener) { if (!eventListeners.contains(listener)) eventListeners.add(listener); }
	public void removeEventListener(FleetEventListener listener) { eventListeners.remove(listener); }
	public List<FleetEventListener> getEventListeners() { return eventListeners; }
	public void addScript(EveryFrameScript script) { scripts.add(script); }
	public void removeScript(EveryFrameScript script) { scripts.remove(script); }
	public List<EveryFrameScript> getScripts() { return scripts; }
	public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDays) { addAssignment(assignment, target, maxDays, null, null); }
	public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDays, String actionText) { addAssignment(assignment, target, maxDays, actionText, null); }
	public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDays, String actionText, Script onCompletion) { assignments.add(new Assignment(assignment, target, maxDays, actionText, onCompletion)); }
	public void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDays, Script onCompletion) { assignments.add(0, new Assignment(assignment, target, maxDays, null, onCompletion)); }
	public void clearAssignments() { assignments.clear(); }
	public FleetAssignmentDataAPI getCurrentAssignment() { return assignments.isEmpty() ? null : assignments.get(0); }
	public List<FleetAssignmentDataAPI> getAssignmentsCopy() { return new ArrayList<>(assignments); }
	/** units per day: burn level (the slowest ship's: its burn stat, on a base of 9 where the hull gives none; 10 for an
	 *  empty fleet; plus the fleetwide burn bonus) times 50 */
	public float getTravelSpeed() {
		float burn = 10f;
		for (FleetMemberAPI m : fleetData.members) if (m.getStats() != null) {
			MutableStat b = m.getStats().getMaxBurnLevel();
			burn = Math.min(burn, b.getModifiedValue() + (b.getBaseValue() <= 0 ? DEFAULT_BURN : 0f));
		}
		return Math.max(1f, stats.getFleetwideMaxBurnMod().computeEffective(burn)) * UNITS_PER_BURN_DAY;
	}
	public void addAbility(String id) { abilities.putIfAbsent(id, new Ability(id)); }
	public AbilityPlugin getAbility(String id) { return abilities.get(id); }
	public void clearAbilities() { abilities.clear(); }
	public void setAI(CampaignFleetAIAPI ai) { this.ai = ai; }
	public CampaignFleetAIAPI getAI() { return ai; }
	public FleetInflater getInflater() { return inflater; }
	public void setInflater(FleetInflater inflater) { this.inflater = inflater; }
	public void inflateIfNeeded() { if (inflater != null) { FleetInflater i = inflater; inflater = null; i.inflate(this); } }

	public void advance(float amount) {
		if (expired) return;
		float days = Global.getSector().getClock().convertToDays(amount);
		memory.advance(days);
		stats.advance(days);
		for (FleetMemberAPI m : fleetData.getMembersListWithFightersCopy()) if (m instanceof com.fs.starfarer.fleet.FleetMember fm) fm.advanceInCampaign(amount, days);
		Sector.runScripts(scripts, amount);
		if (ai != null) ai.advance(amount);
		if (!assignments.isEmpty() && !stationMode) followAssignment(assignments.get(0), days);
		else if (orbit != null) orbit.advance(days);
	}

	protected void followAssignment(Assignment a, float days) {
		a.elapsed += days;
		SectorEntityToken target = a.target;
		switch (a.assignment) {
			case GO_TO_LOCATION, GO_TO_LOCATION_AND_DESPAWN -> {
				if (target == null || moveTo(target, days)) {
					complete(a);
					if (a.assignment == FleetAssignment.GO_TO_LOCATION_AND_DESPAWN) despawn(FleetDespawnReason.REACHED_DESTINATION, target);
					return;
				}
			}
			case PATROL_SYSTEM -> {
				if (target != null && target.getContainingLocation() != containingLocation) moveTo(target, days);
				else {
					if (a.patrolPoint == null || a.patrolPoint.getContainingLocation() != containingLocation) a.patrolPoint = pickPatrolPoint(target);
					if (a.patrolPoint != null && moveTo(a.patrolPoint, days)) a.patrolPoint = pickPatrolPoint(target);
				}
			}
			default -> {
				if (target != null && (orbit == null || orbit.getFocus() != target) && moveTo(target, days)) {
					setCircularOrbit(target, Misc.getAngleInDegrees(target.getLocation(), location), target.getRadius() + radius + 100f, 20f);
				} else if (orbit != null) orbit.advance(days);
			}
		}
		if (a.elapsed >= a.maxDays && assignments.contains(a)) complete(a);
	}
	protected void complete(Assignment a) {
		assignments.remove(a);
		if (a.onCompletion != null) a.onCompletion.run();
	}
	protected SectorEntityToken pickPatrolPoint(SectorEntityToken target) {
		List<SectorEntityToken> points = new ArrayList<>();
		if (containingLocation != null) for (SectorEntityToken e : containingLocation.getAllEntities()) {
			if (e == this || e instanceof CampaignFleetAPI || e.hasTag("terrain")) continue;
			points.add(e);
		}
		if (points.isEmpty()) return target;
		return points.get(Misc.random.nextInt(points.size()));
	}
	/** flies towards the target this many days; true once arrived. A target in another location is reached through
	 *  the jump points: out to hyperspace, then into the target's system (or straight there if no jump point leads). */
	protected boolean moveTo(SectorEntityToken target, float days) {
		orbit = null;
		LocationAPI targetLoc = target.getContainingLocation();
		SectorEntityToken goal = target;
		JumpPointAPI jump = null;
		if (targetLoc != null && containingLocation != null && targetLoc != containingLocation) {
			for (SectorEntityToken e : containingLocation.getJumpPoints()) {
				JumpPointAPI jp = (JumpPointAPI) e;
				if (jp.getDestinations().isEmpty()) continue;
				LocationAPI to = jp.getDestinations().get(0).getDestination().getContainingLocation();
				if (to == targetLoc || (!containingLocation.isHyperspace() && to != null && to.isHyperspace())) {
					if (jump == null || Misc.getDistance(location, e.getLocation()) < Misc.getDistance(location, jump.getLocation())) jump = jp;
				}
			}
			if (jump == null) { jumpTo(null, target); return false; }
			goal = jump;
		}
		float dist = Misc.getDistance(location, goal.getLocation());
		float step = getTravelSpeed() * days;
		boolean there = dist <= step + goal.getRadius() + radius;
		if (step >= dist) location.set(goal.getLocation());
		else {
			float f = step / dist;
			facing = Misc.getAngleInDegrees(location, goal.getLocation());
			location.set(location.x + (goal.getLocation().x - location.x) * f, location.y + (goal.getLocation().y - location.y) * f);
		}
		if (there && jump != null) { jumpTo(jump, jump.getDestinations().get(0).getDestination()); return false; }
		return there;
	}
	protected void jumpTo(JumpPointAPI from, SectorEntityToken dest) {
		LocationAPI to = dest.getContainingLocation();
		if (containingLocation != null) containingLocation.removeEntity(this);
		to.addEntity(this);
		location.set(dest.getLocation());
		if (Global.getSector() != null) {
			JumpPointAPI.JumpDestination d = new JumpPointAPI.JumpDestination(dest, null);
			for (CampaignEventListener l : Global.getSector().getAllListeners()) l.reportFleetJumped(this, from, d);
		}
	}
}
