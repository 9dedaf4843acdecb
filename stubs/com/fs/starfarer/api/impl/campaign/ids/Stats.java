// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Stats from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Stats {
	public static final String COMBAT_FLEET_SIZE_MULT = "combat_fleet_size_mult";
	public static final String COMBAT_FLEET_SPAWN_RATE_MULT = "combat_fleet_spawn_rate_mult";
	public static final String FLEET_QUALITY_MOD = "fleet_quality_mod";
	public static final String PATROL_NUM_LIGHT_MOD = "patrol_num_light_mod";
	public static final String PATROL_NUM_MEDIUM_MOD = "patrol_num_medium_mod";

	public static String getSurveyCostReductionId(String commodityId) { return "survey_cost_reduction_" + commodityId; }
}
