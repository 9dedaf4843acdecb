// Stand-in for com.fs.starfarer.api.characters.LevelBasedEffect from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

public interface LevelBasedEffect {
	enum ScopeDescription { PILOTED_SHIP, ALL_SHIPS, ALL_COMBAT_SHIPS, SHIP_FIGHTERS, FLEET, GOVERNED_OUTPOST, ALL_OUTPOSTS, CUSTOM, NONE }
	ScopeDescription getScopeDescription();
}
