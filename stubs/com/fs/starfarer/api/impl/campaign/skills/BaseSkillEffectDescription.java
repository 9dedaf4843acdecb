// Stand-in for com.fs.starfarer.api.impl.campaign.skills.BaseSkillEffectDescription from the game Starsector, written from how jc_sf calls it.
// init/initElite pick the text colours by whether the character has the skill (at elite level for initElite).
package com.fs.starfarer.api.impl.campaign.skills;

import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import java.awt.Color;

public class BaseSkillEffectDescription {
	protected Color tc, hc, dhc, dtc;
	protected float indent = 0f;

	public void init(MutableCharacterStatsAPI stats, SkillSpecAPI skill) { init(stats, skill, 1); }
	public void initElite(MutableCharacterStatsAPI stats, SkillSpecAPI skill) { init(stats, skill, 2); }
	protected void init(MutableCharacterStatsAPI stats, SkillSpecAPI skill, int required) {
		boolean has = stats != null && skill != null && stats.getSkillLevel(skill.getId()) >= required;
		tc = has ? Misc.getTextColor() : Misc.getGrayColor();
		hc = has ? Misc.getHighlightColor() : Misc.getGrayColor();
		dtc = Misc.getGrayColor();
		dhc = Misc.getGrayColor();
	}
	public void createCustomDescription(MutableCharacterStatsAPI stats, SkillSpecAPI skill, TooltipMakerAPI info, float width) {}
	public static MutableCharacterStatsAPI getCommanderStats(MutableShipStatsAPI stats) {
		FleetMemberAPI member = stats == null ? null : stats.getFleetMember();
		PersonAPI commander = member == null ? null : member.getFleetCommanderForStats();
		return commander == null ? null : commander.getStats();
	}
	public static final float AUTOMATED_POINTS_THRESHOLD = 120f;
	// deployment points of the automated ships in the fleet, each times its captain's $autoPointsMult where it has one
	public static float getAutomatedPoints(FleetDataAPI data, MutableCharacterStatsAPI stats) {
		float points = 0f;
		if (data == null) return points;
		for (FleetMemberAPI m : data.getMembersListCopy()) {
			if (!Misc.isAutomated(m)) continue;
			PersonAPI c = m.getCaptain();
			points += m.getHullSpec().getSuppliesToRecover() * (c != null && c.getMemoryWithoutUpdate().contains("$autoPointsMult") ? c.getMemoryWithoutUpdate().getFloat("$autoPointsMult") : 1f);
		}
		return points;
	}
}
