// Stand-in for com.fs.starfarer.api.characters.ImportantPeopleAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import java.util.List;

public interface ImportantPeopleAPI {
	interface PersonLocationAPI {
		MarketAPI getMarket();
		void setMarket(MarketAPI market);
	}
	interface PersonDataAPI {
		PersonAPI getPerson();
		PersonLocationAPI getLocation();
	}
	void addPerson(PersonAPI person);
	void removePerson(String id);
	PersonAPI getPerson(String id);
	PersonDataAPI getData(String id);
	PersonDataAPI getData(PersonAPI person);
	List<PersonDataAPI> getPeopleCopy();
}
