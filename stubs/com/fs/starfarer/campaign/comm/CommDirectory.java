// Part of the stand-in game (Starsector): a market's comm directory (CommDirectoryAPI): the people one can call there.
package com.fs.starfarer.campaign.comm;

import com.fs.starfarer.api.campaign.comm.CommDirectoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import java.util.ArrayList;
import java.util.List;

public class CommDirectory implements CommDirectoryAPI {
	protected final List<PersonAPI> people = new ArrayList<>();
	public String addPerson(PersonAPI person) { if (!people.contains(person)) people.add(person); return person.getId(); }
	public void removePerson(PersonAPI person) { people.remove(person); }
	public List<PersonAPI> getPeople() { return new ArrayList<>(people); }
	public boolean hasPerson(PersonAPI person) { return people.contains(person); }
}
