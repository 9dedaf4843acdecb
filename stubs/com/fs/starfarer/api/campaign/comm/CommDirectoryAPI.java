// Stand-in for com.fs.starfarer.api.campaign.comm.CommDirectoryAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.characters.PersonAPI;
import java.util.List;

public interface CommDirectoryAPI {
	String addPerson(PersonAPI person);
	void removePerson(PersonAPI person);
	List<PersonAPI> getPeople();
	boolean hasPerson(PersonAPI person);
}
