// Part of the stand-in game (Starsector): the important people of the sector by id (ImportantPeopleAPI), with where each is.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImportantPeople implements ImportantPeopleAPI {
	public static class PersonData implements PersonDataAPI, PersonLocationAPI {
		protected final PersonAPI person;
		protected MarketAPI market;
		public PersonData(PersonAPI person) { this.person = person; }
		public PersonAPI getPerson() { return person; }
		public PersonLocationAPI getLocation() { return this; }
		public MarketAPI getMarket() { return market; }
		public void setMarket(MarketAPI market) { this.market = market; }
	}
	protected final Map<String, PersonData> people = new LinkedHashMap<>();
	public void addPerson(PersonAPI person) { people.putIfAbsent(person.getId(), new PersonData(person)); }
	public void removePerson(String id) { people.remove(id); }
	public PersonAPI getPerson(String id) { PersonData d = people.get(id); return d == null ? null : d.person; }
	public PersonDataAPI getData(String id) { return people.get(id); }
	public PersonDataAPI getData(PersonAPI person) { return people.get(person.getId()); }
	public List<PersonDataAPI> getPeopleCopy() { return new ArrayList<>(people.values()); }
}
