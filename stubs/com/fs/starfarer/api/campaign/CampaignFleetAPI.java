// Stand-in for com.fs.starfarer.api.campaign.CampaignFleetAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;
import java.util.List;

public interface CampaignFleetAPI extends SectorEntityToken {
	FleetDataAPI getFleetData();
	CargoAPI getCargo();
	PersonAPI getCommander();
	void setCommander(PersonAPI commander);
	MutableCharacterStatsAPI getCommanderStats();
	FleetMemberAPI getFlagship();
	int getFleetPoints();
	List<FleetMemberAPI> getMembersWithFightersCopy();
	MutableFleetStatsAPI getStats();
	LogisticsAPI getLogistics();
	MutableStat getDetectedRangeMod();
	boolean isStationMode();
	void setStationMode(Boolean stationMode);
	boolean isHidden();
	void setHidden(Boolean hidden);
	boolean isNoAutoDespawn();
	void setNoAutoDespawn(Boolean noAutoDespawn);
	void setNoFactionInName(boolean noFactionInName);
	boolean isDespawning();
	void forceSync();
	void despawn();
	void despawn(CampaignEventListener.FleetDespawnReason reason, Object param);
	void addEventListener(FleetEventListener listener);
	void removeEventListener(FleetEventListener listener);
	List<FleetEventListener> getEventListeners();
	void addScript(EveryFrameScript script);
	void removeScript(EveryFrameScript script);
	List<EveryFrameScript> getScripts();
	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays);
	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText);
	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion);
	void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion);
	void clearAssignments();
	FleetAssignmentDataAPI getCurrentAssignment();
	List<FleetAssignmentDataAPI> getAssignmentsCopy();
	float getTravelSpeed();
	void addAbility(String id);
	AbilityPlugin getAbility(String id);
	void clearAbilities();
	void setAI(CampaignFleetAIAPI ai);
	CampaignFleetAIAPI getAI();
	FleetInflater getInflater();
	void setInflater(FleetInflater inflater);
	void inflateIfNeeded();
}
