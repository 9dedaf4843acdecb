/*
 * Builds a test battle through presetTest, using nine jc_fr variants under the FRS prefix with the
 * boolean set to false.
 */
package data.scripts.missions;

import com.fs.starfarer.api.mission.MissionDefinitionAPI;

import java.util.Arrays;

/**
 * 测试任务 余辉的舰船对虚拟靶舰
 */
public class Jc_asm_test extends Jc_basemission {

	@Override
	public void defineMission(MissionDefinitionAPI api) {
		presetTest("FRS", "余辉", api, false, Arrays.asList(
				"jc_radiant_omega_1", "jc_nova_omega_1", "jc_brilliant_omega_1", "jc_apex_omega_1",
				"jc_fulgent_omega_1", "jc_scintilla_omega_1", "jc_glimmer_omega_1", "jc_lumen_omega_1", "jc_frs_5_Standard"));
	}
}
