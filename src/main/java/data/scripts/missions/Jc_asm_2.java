/*
 * Sets up a large battle on an 18000 by 14000 map with an asteroid field centered on the origin.
 * The player's jc_fr fleet around FRS 余辉 faces a larger jc_sf fleet plus an extra jc_ecmhacker
 * ship.
 */
package data.scripts.missions;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

/**
 * 任务二 余辉<br>
 * 余辉舰队迎击幽灵部队的主力
 */
public class Jc_asm_2 extends Jc_basemission {

	@Override
	public void defineMission(MissionDefinitionAPI api) {
		api.addBriefingItem("击败幽灵部队的主力舰队");
		api.addBriefingItem("FRS 余辉 必须存活");

		createRandomFleet(100, FleetSide.PLAYER, "jc_fr", "jc_radiant_omega_1", "FRS 余辉", api);
		api.defeatOnShipLoss("FRS 余辉");

		createRandomFleet(120, FleetSide.ENEMY, "jc_sf", "jc_sf_shadowlord_Hull", "SFS 影王", api);
		api.addToFleet(FleetSide.ENEMY, "jc_ecmhacker_Hull", FleetMemberType.SHIP, false);

		api.setFleetTagline(FleetSide.PLAYER, "余辉 舰队");
		api.setFleetTagline(FleetSide.ENEMY, "幽灵部队 主力舰队");

		// Every enemy ship is deployed from the start, AI retreat is off and fightToTheLast is
		// set.
		api.getContext().enemyDeployAll = true;
		api.getContext().aiRetreatAllowed = false;
		api.getContext().fightToTheLast = true;

		float width = 18000f;
		float height = 14000f;
		createMap(width, height, 2000f, 15, 1000f, 3, api);
		// The field's extent is taken from the larger map side, 18000 here.
		api.addAsteroidField(0, 0, 30f, Math.max(width, height), 20f, 60f, 80);
	}
}
