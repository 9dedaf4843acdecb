// Stand-in for com.fs.starfarer.api.characters.MarketSkillEffect from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface MarketSkillEffect extends LevelBasedEffect {
	void apply(MarketAPI market, String id, float level);
	void unapply(MarketAPI market, String id);
}
