/*
 * Sets up a skirmish on a 12000 by 12000 map with a yellow star at the center. A jc_sf patrol led
 * by SFS 幽灵 faces a jc_fr outpost fleet built from weighted custom-list variants.
 */
package data.scripts.missions;

import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

/**
 * 任务一 初次接触<br>
 * 幽灵部队的小型巡逻队遭遇余辉的前哨舰队
 */
public class Jc_asm_1 extends Jc_basemission {

	@Override
	public void defineMission(MissionDefinitionAPI api) {
		api.addBriefingItem("击败余辉的前哨舰队");
		api.addBriefingItem("SFS 幽灵 必须存活");

		createRandomFleet(40, FleetSide.PLAYER, "jc_sf", "jc_sf_ghost_Hull", "SFS 幽灵", api);
		// The name passed here must match the flagship name given to createRandomFleet above.
		api.defeatOnShipLoss("SFS 幽灵");

		// These entries go into the custom list before createRandomFleetWithCustomList draws the
		// enemy fleet from it.
		addToCustomList(FleetSide.ENEMY, "jc_lumen_omega_1", 2f);
		addToCustomList(FleetSide.ENEMY, "jc_glimmer_omega_1", 2f);
		addToCustomList(FleetSide.ENEMY, "jc_fulgent_omega_1");
		createRandomFleetWithCustomList(40, FleetSide.ENEMY, "FRS", "jc_scintilla_omega_1", "FRS 前哨", api);

		api.setFleetTagline(FleetSide.PLAYER, "幽灵部队 巡逻队");
		api.setFleetTagline(FleetSide.ENEMY, "余辉 前哨舰队");

		api.getContext().aiRetreatAllowed = false;
		api.getContext().objectivesAllowed = true;

		float width = 12000f;
		float height = 12000f;
		createMap(width, height, 1500f, 10, 800f, 2, api);
		api.addPlanet(0, 0, 200f, "star_yellow", 0f, true);
	}
}
