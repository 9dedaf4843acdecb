// Stand-in for com.fs.starfarer.api.combat.CombatFleetManagerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public interface CombatFleetManagerAPI {
	public interface AssignmentInfo {
		CombatAssignmentType getType();
		AssignmentTargetAPI getTarget();
	}

	int getOwner();
	List<FleetMemberAPI> getReservesCopy();
	List<FleetMemberAPI> getDeployedCopy();
	void removeFromReserves(FleetMemberAPI member);
	boolean isSuppressDeploymentMessages();
	void setSuppressDeploymentMessages(boolean suppress);
	ShipAPI spawnFleetMember(FleetMemberAPI member, Vector2f location, float facing, float initialCollisionFreeTime);
	ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing);
	ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing, float initialCollisionFreeTime, PersonAPI captain);
	List<PersonAPI> getAllFleetCommanders();
	ShipAPI getShipFor(FleetMemberAPI member);
	DeployedFleetMemberAPI getDeployedFleetMember(ShipAPI ship);
	CombatTaskManagerAPI getTaskManager(boolean ally);
}
