/*
 * Station test: the same presetTest call with the boolean set to true and two station hulls.
 */
package data.scripts.missions;

import com.fs.starfarer.api.mission.MissionDefinitionAPI;

import java.util.Arrays;

/**
 * 测试任务 空间站<br>
 * 空间站不会移动，靶舰留在原地，并加入小行星带
 */
public class Jc_asm_test_station extends Jc_basemission {

	@Override
	public void defineMission(MissionDefinitionAPI api) {
		presetTest("SFS", "空间站", api, true, Arrays.asList(
				"jc_sf_station_4_Hull", "jc_frs_4_Hull"));
	}
}
