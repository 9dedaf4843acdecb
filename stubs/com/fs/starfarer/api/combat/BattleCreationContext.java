// Stand-in for com.fs.starfarer.api.combat.BattleCreationContext from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.FleetGoal;

public class BattleCreationContext {
	public boolean enemyDeployAll, aiRetreatAllowed = true, fightToTheLast, objectivesAllowed = true;
	protected FleetGoal playerGoal = FleetGoal.ATTACK;

	public FleetGoal getPlayerGoal() { return playerGoal; }
	public void setPlayerGoal(FleetGoal goal) { playerGoal = goal; }
}
