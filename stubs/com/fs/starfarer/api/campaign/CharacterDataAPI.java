// Stand-in for com.fs.starfarer.api.campaign.CharacterDataAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import java.util.Set;

public interface CharacterDataAPI {
	PersonAPI getPerson();
	String getName();
	MemoryAPI getMemoryWithoutUpdate();
	Set<String> getHullMods();
	void addHullMod(String id);
	void removeHullMod(String id);
}
