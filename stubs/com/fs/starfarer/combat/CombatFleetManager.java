// Part of the stand-in game (Starsector): one side's fleet in battle: its reserves, its deployed members and ships,
// and its task manager (assignments by ship, retreat prevention, command points).
package com.fs.starfarer.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.AssignmentTargetAPI;
import com.fs.starfarer.api.combat.CombatAssignmentType;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatTaskManagerAPI;
import com.fs.starfarer.api.combat.DeployedFleetMemberAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.fleet.FleetMember;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

/**
 * The initialCollisionFreeTime argument of spawnFleetMember and both spawnShipOrWing forms is
 * ignored in this stub, whereas the game keeps a freshly spawned ship free of collisions for that
 * many seconds.
 */
public class CombatFleetManager implements CombatFleetManagerAPI {
	public record Deployed(FleetMemberAPI member, ShipAPI ship) implements DeployedFleetMemberAPI {
		public FleetMemberAPI getMember() { return member; }
		public ShipAPI getShip() { return ship; }
	}
	public record Assignment(CombatAssignmentType type, AssignmentTargetAPI target) implements AssignmentInfo {
		public CombatAssignmentType getType() { return type; }
		public AssignmentTargetAPI getTarget() { return target; }
	}
	public class TaskManager implements CombatTaskManagerAPI {
		private final Map<ShipAPI, Assignment> assignments = new HashMap<>();
		private final MutableStat commandPoints = new MutableStat(3f);
		private boolean preventFullRetreat;
		public AssignmentInfo getAssignmentFor(ShipAPI ship) { return assignments.get(ship); }
		public void orderSearchAndDestroy(DeployedFleetMemberAPI member, boolean withSound) { if (member != null) assign(member.getShip(), CombatAssignmentType.SEARCH_AND_DESTROY); }
		public void assign(ShipAPI ship, CombatAssignmentType type) { assignments.put(ship, new Assignment(type, ship::getLocation)); engine.event(ship, "assignment " + type); }
		public void setPreventFullRetreat(boolean prevent) { preventFullRetreat = prevent; }
		public List<AssignmentInfo> getAllAssignments() { return new ArrayList<>(assignments.values()); }
		public boolean isPreventFullRetreat() { return preventFullRetreat; }
		public MutableStat getCommandPointsStat() { return commandPoints; }
		public boolean fullRetreat;
		public boolean isInFullRetreat() { return fullRetreat; }
	}

	private final CombatEngine engine;
	private final int owner;
	private final List<FleetMemberAPI> reserves = new ArrayList<>();
	private final List<Deployed> deployed = new ArrayList<>();
	private final TaskManager tasks = new TaskManager(), allyTasks = new TaskManager();

	public CombatFleetManager(CombatEngine engine, int owner) { this.engine = engine; this.owner = owner; }

	public int getOwner() { return owner; }
	public List<FleetMemberAPI> getReservesCopy() { return new ArrayList<>(reserves); }
	public List<FleetMemberAPI> getDeployedCopy() { List<FleetMemberAPI> l = new ArrayList<>(); for (Deployed d : deployed) l.add(d.member); return l; }
	public void addToReserves(FleetMemberAPI member) { if (!reserves.contains(member)) reserves.add(member); if (member instanceof FleetMember) ((FleetMember) member).setOwner(owner); }
	public void removeFromReserves(FleetMemberAPI member) { reserves.remove(member); }
	private boolean suppressDeploymentMessages;
	public boolean isSuppressDeploymentMessages() { return suppressDeploymentMessages; }
	public void setSuppressDeploymentMessages(boolean suppress) { suppressDeploymentMessages = suppress; }
	public ShipAPI spawnFleetMember(FleetMemberAPI member, Vector2f location, float facing, float initialCollisionFreeTime) {
		Ship ship = engine.spawnShip(member, owner, location, facing);
		deployed.add(new Deployed(member, ship));
		if (!suppressDeploymentMessages) engine.event(ship, "deployed");
		return ship;
	}
	// the fleet's commanders: the captains of its flagships (else the captain of its first ship)
	public List<PersonAPI> getAllFleetCommanders() {
		List<FleetMemberAPI> all = getDeployedCopy();
		all.addAll(reserves);
		List<PersonAPI> l = new ArrayList<>();
		for (FleetMemberAPI m : all) if (m.isFlagship() && m.getCaptain() != null) l.add(m.getCaptain());
		if (l.isEmpty() && !all.isEmpty() && all.get(0).getCaptain() != null) l.add(all.get(0).getCaptain());
		return l;
	}
	public ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing, float initialCollisionFreeTime, PersonAPI captain) {
		ShipAPI ship = spawnShipOrWing(specId, location, facing);
		ship.setCaptain(captain);
		return ship;
	}
	// a wing id ("..._wing") gives the wing's fighter (its leader), any other id a ship of that variant
	public ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing) {
		return spawnFleetMember(new FleetMember(specId.endsWith("_wing") ? Global.getSettings().getFighterWingSpec(specId).getVariant() : Global.getSettings().getVariant(specId)), location, facing, 0f);
	}
	public ShipAPI getShipFor(FleetMemberAPI member) { for (Deployed d : deployed) if (d.member == member) return d.ship; return null; }
	public DeployedFleetMemberAPI getDeployedFleetMember(ShipAPI ship) { for (Deployed d : deployed) if (d.ship == ship) return d; return null; }
	public TaskManager getTaskManager(boolean ally) { return ally ? allyTasks : tasks; }
}
