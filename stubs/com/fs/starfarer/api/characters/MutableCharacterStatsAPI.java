// Stand-in for com.fs.starfarer.api.characters.MutableCharacterStatsAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import java.util.List;

public interface MutableCharacterStatsAPI {
	interface SkillLevelAPI {
		SkillSpecAPI getSkill();
		float getLevel();
	}
	List<SkillLevelAPI> getSkillsCopy();
	int getLevel();
	void setLevel(int level);
	long getXP();
	void addXP(long xp);
	float getSkillLevel(String skillId);
	void setSkillLevel(String skillId, float level);
	boolean hasSkill(String skillId);
	List<String> getSkillIds();
	int getStoryPoints();
	void setStoryPoints(int points);
	void addStoryPoints(int points);
	void addStoryPoints(int points, TextPanelAPI textPanel, boolean withMessage);
	void spendStoryPoints(int points, boolean buildsXP, TextPanelAPI textPanel, boolean withMessage, String logText);
	void spendStoryPoints(int points, boolean buildsXP, TextPanelAPI textPanel, boolean withMessage, float bonusXPFraction, String logText);
	DynamicStatsAPI getDynamic();
	PersonAPI getPerson();
}
