/*
 * Builds the person objects behind the two ghost cores, either as a ship officer or as a colony
 * administrator. Both createPerson overloads start from createBase, which sets faction, core id,
 * name, portrait and the $suspectedAI memory flag. The Random overload then adds the officer's
 * personality, automated-points multiplier, combat skills and level. The seed overload adds only
 * the admin skill. Any id other than SF1, including null or an unknown id, takes the lesser-core
 * branch of every ternary.
 */
package data.scripts.campaign.aicore;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreAdminPlugin;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.AICoreOfficerPluginImpl;
import com.fs.starfarer.api.impl.campaign.ids.Skills;

import java.util.Random;

/** 幽灵核心(jc_sf1_core)与幽灵次级核心(jc_sf2_core)作为舰船军官与殖民地管理者 */
public class Jc_sf_AICorePlugin implements AICoreOfficerPlugin, AICoreAdminPlugin {
	public static final String SF1 = "jc_sf1_core";
	public static final String SF2 = "jc_sf2_core";

	@Override
	public PersonAPI createPerson(String aiCoreId, String factionId, Random random) {
		boolean sf1 = SF1.equals(aiCoreId);
		PersonAPI person = createBase(aiCoreId, factionId);
		person.setPersonality("jc_steady_ai");
		// SF1 takes the alpha-core multiplier and every other id the gamma one; the value lives in
		// the person's own memory.
		person.getMemoryWithoutUpdate().set("$autoPointsMult", sf1 ? AICoreOfficerPluginImpl.ALPHA_MULT : AICoreOfficerPluginImpl.GAMMA_MULT);
		person.getStats().setSkillLevel("jc_sf_core", sf1 ? 2 : 1);
		person.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
		person.getStats().setSkillLevel(Skills.SYSTEMS_EXPERTISE, 2);
		person.getStats().setSkillLevel(Skills.ENERGY_WEAPON_MASTERY, 2);
		person.getStats().setSkillLevel(Skills.FIELD_MODULATION, 2);
		if (sf1) {
			person.getStats().setSkillLevel(Skills.TARGET_ANALYSIS, 2);
			person.getStats().setSkillLevel(Skills.GUNNERY_IMPLANTS, 2);
		}
		// The level equals the count of skills set above: seven for SF1 (core skill plus six) and
		// five for the other core (core skill plus four).
		person.getStats().setLevel(sf1 ? 7 : 5);
		return person;
	}

	/**
	 * Admin path: no personality, combat skills or level are set, only the admin skill at 2 for
	 * SF1 and 1 otherwise.
	 */
	@Override
	public PersonAPI createPerson(String aiCoreId, String factionId, long seed) {
		PersonAPI person = createBase(aiCoreId, factionId);
		person.getStats().setSkillLevel("jc_sf_core_admin", SF1.equals(aiCoreId) ? 2 : 1);
		return person;
	}

	/**
	 * Shared by both paths, so name, portrait and the memory flag match whether the core serves as
	 * officer or administrator.
	 */
	protected PersonAPI createBase(String aiCoreId, String factionId) {
		boolean sf1 = SF1.equals(aiCoreId);
		PersonAPI person = Global.getFactory().createPerson();
		person.setFaction(factionId);
		person.setAICoreId(aiCoreId);
		person.setName(new FullName(sf1 ? "幽灵核心" : "幽灵次级核心", "", FullName.Gender.ANY));
		person.setPortraitSprite(sf1 ? "graphics/jc/portraits/jc_sf_ai1.png" : "graphics/jc/portraits/jc_sf_ai2.png");
		person.getMemoryWithoutUpdate().set("$suspectedAI", true);
		return person;
	}
}
