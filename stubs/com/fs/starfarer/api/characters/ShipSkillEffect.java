// Stand-in for com.fs.starfarer.api.characters.ShipSkillEffect from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public interface ShipSkillEffect extends LevelBasedEffect {
	void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level);
	void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id);
}
