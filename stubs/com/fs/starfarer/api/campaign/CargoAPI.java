// Stand-in for com.fs.starfarer.api.campaign.CargoAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.MutableValue;
import java.util.List;

public interface CargoAPI {
	enum CargoItemType { RESOURCES, WEAPONS, FIGHTER_CHIP, SPECIAL, NULL }
	MutableValue getCredits();
	void addCommodity(String id, float quantity);
	void removeCommodity(String id, float quantity);
	float getCommodityQuantity(String id);
	void addWeapons(String id, int count);
	void removeWeapons(String id, int count);
	int getNumWeapons(String id);
	void addFighters(String id, int count);
	void removeFighters(String id, int count);
	int getNumFighters(String id);
	void addHullmods(String id, int count);
	void addSpecial(SpecialItemData data, float quantity);
	void addItems(CargoItemType type, Object data, float quantity);
	void removeItems(CargoItemType type, Object data, float quantity);
	float getQuantity(CargoItemType type, Object data);
	void addSupplies(float quantity);
	void removeSupplies(float quantity);
	float getSupplies();
	void addFuel(float quantity);
	void removeFuel(float quantity);
	float getFuel();
	void addCrew(int quantity);
	int getCrew();
	float getMaxCapacity();
	float getMaxFuel();
	float getSpaceUsed();
	float getSpaceLeft();
	int getFreeFuelSpace();
	List<CargoStackAPI> getStacksCopy();
	boolean isEmpty();
	void clear();
	void sort();
	void initMothballedShips(String factionId);
	FleetDataAPI getMothballedShips();
	void addMothballedShip(FleetMemberType type, String variantOrWingId, String optionalName);
	CargoAPI createCopy();
	void addAll(CargoAPI other);
}
