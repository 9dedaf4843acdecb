// Stand-in for com.fs.starfarer.api.characters.SkillSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

public interface SkillSpecAPI {
	String getId();
	String getName();
	boolean isElite();
}
