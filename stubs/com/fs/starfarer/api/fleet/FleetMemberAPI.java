// Stand-in for com.fs.starfarer.api.fleet.FleetMemberAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface FleetMemberAPI {
	String getId();
	String getHullId();
	String getShipName();
	void setShipName(String name);
	ShipHullSpecAPI getHullSpec();
	ShipVariantAPI getVariant();
	void setVariant(ShipVariantAPI variant, boolean withRefit, boolean withStatsUpdate);
	MutableShipStatsAPI getStats();
	PersonAPI getCaptain();
	void setCaptain(PersonAPI captain);
	boolean isFighterWing();
	boolean isCivilian();
	int getFleetPointCost();
	float getDeployCost();
	boolean isStation();
	boolean isFlagship();
	void setFlagship(boolean flagship);
	int getOwner();
	void setOwner(int owner);
	BuffManagerAPI getBuffManager();
	FleetDataAPI getFleetData();
	boolean isMothballed();
	PersonAPI getFleetCommander();
	int getNumFlightDecks();
	void setId(String id);
	void setFleetData(FleetDataAPI data);
	PersonAPI getFleetCommanderForStats();
	RepairTrackerAPI getRepairTracker();
	void setStatUpdateNeeded(boolean statUpdateNeeded);
}
