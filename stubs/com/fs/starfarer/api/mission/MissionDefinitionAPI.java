// Stand-in for com.fs.starfarer.api.mission.MissionDefinitionAPI from the game Starsector, written from how jc_sf calls it.
// What a mission's defineMission fills: both fleets, the briefing, the map, its objectives and the battle's plugins.
package com.fs.starfarer.api.mission;

import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;

public interface MissionDefinitionAPI {
	class MissionContext {
		public boolean enemyDeployAll, aiRetreatAllowed = true, fightToTheLast, objectivesAllowed = true;
	}

	MissionContext getContext();
	void addBriefingItem(String text);
	void initFleet(FleetSide side, String shipNamePrefix, FleetGoal goal, boolean useDefaultAI);
	void initFleet(FleetSide side, String shipNamePrefix, FleetGoal goal, boolean useDefaultAI, int commandPoints);
	void setFleetTagline(FleetSide side, String tagline);
	void addToFleet(FleetSide side, String variantId, FleetMemberType type, boolean isFlagship);
	void addToFleet(FleetSide side, String variantId, FleetMemberType type, String shipName, boolean isFlagship);
	int getFleetPointCost(String variantId);
	void defeatOnShipLoss(String shipName);
	void initMap(float minX, float maxX, float minY, float maxY);
	void addNebula(float x, float y, float radius);
	void addObjective(float x, float y, String type);
	void addAsteroidField(float x, float y, float angle, float width, float minSpeed, float maxSpeed, int quantity);
	void addPlanet(float x, float y, float radius, String type, float gravity, boolean isStar);
	void addPlugin(EveryFrameCombatPlugin plugin);
}
