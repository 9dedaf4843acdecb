// Stand-in for com.fs.starfarer.api.campaign.FleetDataAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import java.util.Map;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.List;

public interface FleetDataAPI {
	CampaignFleetAPI getFleet();
	List<FleetMemberAPI> getMembersListCopy();
	List<FleetMemberAPI> getMembersListWithFightersCopy();
	List<FleetMemberAPI> getMembersInPriorityOrder();
	int getNumMembers();
	void addFleetMember(FleetMemberAPI member);
	FleetMemberAPI addFleetMember(String variantId);
	void removeFleetMember(FleetMemberAPI member);
	FleetMemberAPI getMemberWithCaptain(PersonAPI captain);
	void setFlagship(FleetMemberAPI member);
	void ensureHasFlagship();
	void addOfficer(PersonAPI person);
	void removeOfficer(PersonAPI person);
	List<OfficerDataAPI> getOfficersCopy();
	int getFleetPointsUsed();
	void setSyncNeeded();
	void syncIfNeeded();
	void sort();
	Map<String, Object> getCacheClearedOnSync();
}
