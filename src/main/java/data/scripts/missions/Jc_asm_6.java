/*
 * Sets up a joint final fight on a 16000-square map around a neutron star, with objectives off.
 * The player commands a mixed jc_sf and jc_fr fleet, drawn from a weighted custom list around SFS
 * 影王. It faces 阿修罗 and two abomination hulls.
 */
package data.scripts.missions;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

/**
 * 任务六 阿修罗<br>
 * 幽灵部队与余辉联手对抗阿修罗
 */
public class Jc_asm_6 extends Jc_basemission {

	@Override
	public void defineMission(MissionDefinitionAPI api) {
		api.addBriefingItem("联合舰队击败阿修罗");
		api.addBriefingItem("SFS 影王 必须存活");

		// The player's custom list mixes hulls of both factions, and it must be filled before
		// createRandomFleetWithCustomList reads it.
		addToCustomList(FleetSide.PLAYER, "jc_sf_ghost_Hull", 3f);
		addToCustomList(FleetSide.PLAYER, "jc_sf_fullmoon_Hull", 1f);
		addToCustomList(FleetSide.PLAYER, "jc_brilliant_omega_3", 1f);
		addToCustomList(FleetSide.PLAYER, "jc_scintilla_omega_2", 2f);
		createRandomFleetWithCustomList(120, FleetSide.PLAYER, "SFS", "jc_sf_shadowlord_Hull", "SFS 影王", api);
		api.defeatOnShipLoss("SFS 影王");

		// The enemy side starts from the 阿修罗 flagship with 0 as the first argument; the two
		// abomination hulls are then added one by one.
		createRandomFleetWithCustomList(0, FleetSide.ENEMY, "ASM", "jc_sf_asura_Hull", "阿修罗", api);
		api.addToFleet(FleetSide.ENEMY, "jc_sf_abomination_omega_Hull", FleetMemberType.SHIP, false);
		api.addToFleet(FleetSide.ENEMY, "jc_sf_abomination_omega_Hull", FleetMemberType.SHIP, false);

		api.setFleetTagline(FleetSide.PLAYER, "幽灵部队与余辉 联合舰队");
		api.setFleetTagline(FleetSide.ENEMY, "阿修罗");

		api.getContext().enemyDeployAll = true;
		api.getContext().aiRetreatAllowed = false;
		api.getContext().fightToTheLast = true;
		api.getContext().objectivesAllowed = false;

		float width = 16000f;
		float height = 16000f;
		createMap(width, height, 2000f, 0, 0f, 0, api);
		api.addPlanet(0, 0, 350f, "star_neutron", 0f, true);
	}
}
