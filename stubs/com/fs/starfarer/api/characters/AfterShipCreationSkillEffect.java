// Stand-in for com.fs.starfarer.api.characters.AfterShipCreationSkillEffect from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.combat.ShipAPI;

public interface AfterShipCreationSkillEffect extends ShipSkillEffect {
	void applyEffectsAfterShipCreation(ShipAPI ship, String id);
	void unapplyEffectsAfterShipCreation(ShipAPI ship, String id);
}
