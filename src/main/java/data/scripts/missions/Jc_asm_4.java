/*
 * Sets up a hunt on a 14000-square map around a red giant. The player's jc_fr fleet, drawn from a
 * weighted custom list around FRS 辉光, must destroy SFS 血月 and SFS 满月. The enemy has a fixed
 * roster: those two ships plus two ghost hulls.
 */
package data.scripts.missions;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

/**
 * 任务四 双月<br>
 * 余辉舰队对抗幽灵部队的血月与满月
 */
public class Jc_asm_4 extends Jc_basemission {

	@Override
	public void defineMission(MissionDefinitionAPI api) {
		api.addBriefingItem("击毁 SFS 血月 与 SFS 满月");
		api.addBriefingItem("FRS 辉光 必须存活");

		// These player-side entries must be in the custom list before
		// createRandomFleetWithCustomList below reads it.
		addToCustomList(FleetSide.PLAYER, "jc_brilliant_omega_2", 1f);
		addToCustomList(FleetSide.PLAYER, "jc_fulgent_omega_3", 2f);
		addToCustomList(FleetSide.PLAYER, "jc_glimmer_omega_2", 2f);
		createRandomFleetWithCustomList(80, FleetSide.PLAYER, "FRS", "jc_radiant_omega_2", "FRS 辉光", api);
		api.defeatOnShipLoss("FRS 辉光");

		// The enemy call passes 0 as its first argument. The remaining enemy ships are each added
		// explicitly below, and SFS 满月 gets its own name to match the briefing.
		createRandomFleetWithCustomList(0, FleetSide.ENEMY, "SFS", "jc_sf_bloodmoon_Hull", "SFS 血月", api);
		api.addToFleet(FleetSide.ENEMY, "jc_sf_fullmoon_Hull", FleetMemberType.SHIP, "SFS 满月", false);
		api.addToFleet(FleetSide.ENEMY, "jc_sf_ghost_Hull", FleetMemberType.SHIP, false);
		api.addToFleet(FleetSide.ENEMY, "jc_sf_ghost_Hull", FleetMemberType.SHIP, false);

		api.setFleetTagline(FleetSide.PLAYER, "余辉 讨伐舰队");
		api.setFleetTagline(FleetSide.ENEMY, "幽灵部队 双月");

		api.getContext().enemyDeployAll = true;
		api.getContext().aiRetreatAllowed = false;
		api.getContext().fightToTheLast = true;

		float width = 14000f;
		float height = 14000f;
		createMap(width, height, 2000f, 5, 800f, 4, api);
		api.addPlanet(0, 0, 300f, "star_red_giant", 0f, true);
	}
}
