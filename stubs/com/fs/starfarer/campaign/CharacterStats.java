// Part of the stand-in game (Starsector): a character's level, experience, story points and skill levels
// (MutableCharacterStatsAPI).
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import com.fs.starfarer.util.DynamicStats;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CharacterStats implements MutableCharacterStatsAPI {
	protected int level = 1, storyPoints;
	protected long xp;
	protected final Map<String, Float> skills = new LinkedHashMap<>();
	protected final DynamicStats dynamic = new DynamicStats();
	protected PersonAPI person;

	public CharacterStats(PersonAPI person) { this.person = person; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public long getXP() { return xp; }
	public void addXP(long xp) { this.xp += xp; }
	public float getSkillLevel(String skillId) { Float f = skills.get(skillId); return f == null ? 0f : f; }
	public void setSkillLevel(String skillId, float level) { if (level <= 0) skills.remove(skillId); else skills.put(skillId, level); }
	public boolean hasSkill(String skillId) { return getSkillLevel(skillId) > 0; }
	public List<String> getSkillIds() { return new ArrayList<>(skills.keySet()); }
	// each skill with its level (2 is elite), the skill a plain spec named by its id
	public record Skill(String id) implements SkillSpecAPI {
		public String getId() { return id; }
		public String getName() { return id; }
		public boolean isElite() { return false; }
	}
	public record SkillLevel(SkillSpecAPI skill, float level) implements SkillLevelAPI {
		public SkillSpecAPI getSkill() { return skill; }
		public float getLevel() { return level; }
	}
	public List<SkillLevelAPI> getSkillsCopy() { List<SkillLevelAPI> l = new ArrayList<>(); for (Map.Entry<String, Float> e : skills.entrySet()) l.add(new SkillLevel(new Skill(e.getKey()), e.getValue())); return l; }
	public int getStoryPoints() { return storyPoints; }
	public void setStoryPoints(int points) { storyPoints = points; }
	public void addStoryPoints(int points) { storyPoints += points; }
	public void addStoryPoints(int points, TextPanelAPI textPanel, boolean withMessage) {
		addStoryPoints(points);
		if (textPanel != null) textPanel.addPara("Gained " + points + " story point" + (points == 1 ? "" : "s"));
	}
	public void spendStoryPoints(int points, boolean buildsXP, TextPanelAPI textPanel, boolean withMessage, String logText) { spendStoryPoints(points, buildsXP, textPanel, withMessage, 0f, logText); }
	/** spends the points; each spent point that builds experience gives bonusXPFraction of a level's worth (1000 xp) */
	public void spendStoryPoints(int points, boolean buildsXP, TextPanelAPI textPanel, boolean withMessage, float bonusXPFraction, String logText) {
		storyPoints -= points;
		if (buildsXP) xp += Math.round(points * bonusXPFraction * 1000f);
		if (textPanel != null) textPanel.addPara("Used " + points + " story point" + (points == 1 ? "" : "s"));
	}
	public DynamicStatsAPI getDynamic() { return dynamic; }
	public PersonAPI getPerson() { return person; }
	public String toString() { return "level " + level + " " + skills; }
}
