// Stand-in for com.fs.starfarer.api.impl.campaign.AICoreOfficerPluginImpl from the game Starsector, written from how jc_sf calls it.
// The game's own AI core officer/admin: a person flagged with the core id, its level and skills set by the core's grade.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreAdminPlugin;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import java.util.Random;

public class AICoreOfficerPluginImpl implements AICoreOfficerPlugin, AICoreAdminPlugin {
	public static final float GAMMA_MULT = 2f;
	public static final float BETA_MULT = 3f;
	public static final float ALPHA_MULT = 4f;

	/**
	 * This stub ignores the random argument and gives the skills in fixed list order, while the
	 * game picks them at random.
	 */
	public PersonAPI createPerson(String aiCoreId, String factionId, Random random) {
		PersonAPI person = createBase(aiCoreId, factionId);
		boolean omega = Commodities.OMEGA_CORE.equals(aiCoreId), alpha = Commodities.ALPHA_CORE.equals(aiCoreId), beta = Commodities.BETA_CORE.equals(aiCoreId);
		int level = omega ? 9 : alpha ? 7 : beta ? 6 : 4;
		person.getStats().setLevel(level);
		String[] skills = { "helmsmanship", "combat_endurance", "impact_mitigation", "damage_control", "field_modulation", "point_defense", "target_analysis", "ballistic_mastery", "systems_expertise" };
		for (int i = 0; i < level && i < skills.length; i++) person.getStats().setSkillLevel(skills[i], 2);
		person.setPersonality("fearless");
		person.getMemoryWithoutUpdate().set("$autoPointsMult", omega || alpha ? ALPHA_MULT : beta ? BETA_MULT : GAMMA_MULT);
		return person;
	}
	public PersonAPI createPerson(String aiCoreId, String factionId, long seed) {
		PersonAPI person = createBase(aiCoreId, factionId);
		person.getStats().setSkillLevel("industrial_planning", 1);
		if (Commodities.ALPHA_CORE.equals(aiCoreId) || Commodities.OMEGA_CORE.equals(aiCoreId)) person.getStats().setSkillLevel("hypercognition", 1);
		return person;
	}
	protected PersonAPI createBase(String aiCoreId, String factionId) {
		PersonAPI person = Global.getFactory().createPerson();
		person.setFaction(factionId);
		person.setAICoreId(aiCoreId);
		String name = Global.getSettings().getCommoditySpec(aiCoreId) == null ? aiCoreId : Global.getSettings().getCommoditySpec(aiCoreId).getName();
		person.setName(new FullName(name, "", FullName.Gender.ANY));
		person.setPortraitSprite("graphics/portraits/characters/" + aiCoreId + ".png");
		return person;
	}
}
