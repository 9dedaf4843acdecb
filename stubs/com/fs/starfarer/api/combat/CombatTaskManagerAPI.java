// Stand-in for com.fs.starfarer.api.combat.CombatTaskManagerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import java.util.List;

public interface CombatTaskManagerAPI {
	CombatFleetManagerAPI.AssignmentInfo getAssignmentFor(ShipAPI ship);
	void orderSearchAndDestroy(DeployedFleetMemberAPI member, boolean withSound);
	void setPreventFullRetreat(boolean preventFullRetreat);
	MutableStat getCommandPointsStat();
	boolean isInFullRetreat();
	List<CombatFleetManagerAPI.AssignmentInfo> getAllAssignments();
}
