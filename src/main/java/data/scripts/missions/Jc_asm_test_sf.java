/*
 * Same test setup for six jc_sf hulls under the SFS prefix, again with the boolean set to false.
 */
package data.scripts.missions;

import com.fs.starfarer.api.mission.MissionDefinitionAPI;

import java.util.Arrays;

/**
 * 测试任务 幽灵部队的舰船对虚拟靶舰
 */
public class Jc_asm_test_sf extends Jc_basemission {

	@Override
	public void defineMission(MissionDefinitionAPI api) {
		presetTest("SFS", "幽灵部队", api, false, Arrays.asList(
				"jc_sf_shadowlord_Hull", "jc_sf_ringwraith_Hull", "jc_sf_bloodmoon_Hull", "jc_sf_fullmoon_Hull",
				"jc_sf_ghost_Hull", "jc_ecmhacker_Hull"));
	}
}
