/*
 * Sets up an escape mission on a tall 16000 by 20000 map with objectives off. The player's jc_sf
 * remnant under SFS 血月 has the ESCAPE goal, against a larger jc_fr encirclement built from a
 * weighted custom list.
 */
package data.scripts.missions;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

/**
 * 任务三 突围<br>
 * 被余辉包围的幽灵部队需要撤出战场
 */
public class Jc_asm_3 extends Jc_basemission {

	@Override
	public void defineMission(MissionDefinitionAPI api) {
		api.addBriefingItem("突破余辉的包围，让舰队撤出战场");
		api.addBriefingItem("SFS 血月 必须存活");

		// 突围战里没有相位舰
		removeFromRoleList("phaseCapital");
		removeFromRoleList("phaseLarge");
		removeFromRoleList("phaseMedium");
		removeFromRoleList("phaseSmall");
		// Phase roles are removed from the role list just above, before this call draws the
		// player's random fleet, so it gets none.
		createRandomFleet(60, FleetSide.PLAYER, "jc_sf", "jc_sf_bloodmoon_Hull", "SFS 血月", FleetGoal.ESCAPE, api);
		api.defeatOnShipLoss("SFS 血月");

		addToCustomList(FleetSide.ENEMY, "jc_brilliant_omega_1", 1f);
		addToCustomList(FleetSide.ENEMY, "jc_apex_omega_1", 1f);
		addToCustomList(FleetSide.ENEMY, "jc_fulgent_omega_2", 2f);
		addToCustomList(FleetSide.ENEMY, "jc_lumen_omega_2", 3f);
		createRandomFleetWithCustomList(90, FleetSide.ENEMY, "FRS", "jc_nova_omega_1", "FRS 新星", api);

		api.setFleetTagline(FleetSide.PLAYER, "幽灵部队 残部");
		api.setFleetTagline(FleetSide.ENEMY, "余辉 包围舰队");

		// Retreat is allowed here, unlike the other battles in this set, which matches the escape
		// goal.
		api.getContext().aiRetreatAllowed = true;
		api.getContext().objectivesAllowed = false;

		float width = 16000f;
		float height = 20000f;
		createMap(width, height, 2000f, 20, 1200f, 0, api);
	}
}
