// Part of the stand-in game (Starsector): the player character's data (CharacterDataAPI).
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CharacterDataAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import java.util.LinkedHashSet;
import java.util.Set;

public class CharacterData implements CharacterDataAPI {
	protected final PersonAPI person;
	protected final Set<String> hullMods = new LinkedHashSet<>();
	public CharacterData(PersonAPI person) { this.person = person; }
	public PersonAPI getPerson() { return person; }
	public String getName() { return person.getNameString(); }
	public MemoryAPI getMemoryWithoutUpdate() { return person.getMemoryWithoutUpdate(); }
	public Set<String> getHullMods() { return hullMods; }
	public void addHullMod(String id) { hullMods.add(id); }
	public void removeHullMod(String id) { hullMods.remove(id); }
}
