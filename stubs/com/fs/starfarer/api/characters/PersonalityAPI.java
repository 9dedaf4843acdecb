// Stand-in for com.fs.starfarer.api.characters.PersonalityAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

public interface PersonalityAPI {
	String getId();
	String getDisplayName();
}
