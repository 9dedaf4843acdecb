// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Skills from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Skills {
	public static final String HELMSMANSHIP = "helmsmanship";
	public static final String FIELD_MODULATION = "field_modulation";
	public static final String TARGET_ANALYSIS = "target_analysis";
	public static final String GUNNERY_IMPLANTS = "gunnery_implants";
	public static final String ENERGY_WEAPON_MASTERY = "energy_weapon_mastery";
	public static final String ORDNANCE_EXPERTISE = "ordnance_expert";
	public static final String SYSTEMS_EXPERTISE = "systems_expertise";
	public static final String COMBAT_ENDURANCE = "combat_endurance";
	public static final String IMPACT_MITIGATION = "impact_mitigation";
	public static final String DAMAGE_CONTROL = "damage_control";
	public static final String POINT_DEFENSE = "point_defense";
	public static final String BALLISTIC_MASTERY = "ballistic_mastery";
	public static final String MISSILE_SPECIALIZATION = "missile_specialization";
	public static final String POLARIZED_ARMOR = "polarized_armor";
	public static final String AUTOMATED_SHIPS = "automated_ships";
}
