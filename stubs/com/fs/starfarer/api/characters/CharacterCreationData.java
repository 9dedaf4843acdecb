// Stand-in for com.fs.starfarer.api.characters.CharacterCreationData from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.Script;
import java.util.List;

public interface CharacterCreationData {
	void addScript(Script script);
	List<Script> getScripts();
	void addStartingFleetMember(String variantId);
	List<String> getStartingShips();
}
