/*
 * Sets up an interception on the widest map of the set, 24000 by 18000, with an asteroid field and
 * a blue supergiant at the center. The player's jc_fr fleet around FRS 母舰 faces a jc_sf fleet led
 * by SFS 戒灵.
 */
package data.scripts.missions;

import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

/**
 * 任务五 星灭<br>
 * 余辉舰队拦截幽灵部队的歼星舰
 */
public class Jc_asm_5 extends Jc_basemission {

	@Override
	public void defineMission(MissionDefinitionAPI api) {
		api.addBriefingItem("在歼星舰抵达之前将其击毁");
		api.addBriefingItem("FRS 母舰 必须存活");

		createRandomFleet(150, FleetSide.PLAYER, "jc_fr", "jc_frs_5_Standard", "FRS 母舰", api);
		api.defeatOnShipLoss("FRS 母舰");

		createRandomFleet(80, FleetSide.ENEMY, "jc_sf", "jc_sf_ringwraith_Hull", "SFS 戒灵", api);

		api.setFleetTagline(FleetSide.PLAYER, "余辉 拦截舰队");
		api.setFleetTagline(FleetSide.ENEMY, "幽灵部队 歼星舰");

		api.getContext().enemyDeployAll = true;
		api.getContext().aiRetreatAllowed = false;
		api.getContext().fightToTheLast = true;

		float width = 24000f;
		float height = 18000f;
		createMap(width, height, 2000f, 25, 1000f, 5, api);
		// The field's extent follows the larger map side, 24000.
		api.addAsteroidField(0, 0, 0, Math.max(width, height), 20f, 70f, 100);
		api.addPlanet(0, 0, 400f, "star_blue_supergiant", 0f, true);
	}
}
