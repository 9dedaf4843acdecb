// Stand-in for com.fs.starfarer.api.characters.OfficerDataAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

public interface OfficerDataAPI {
	PersonAPI getPerson();
}
