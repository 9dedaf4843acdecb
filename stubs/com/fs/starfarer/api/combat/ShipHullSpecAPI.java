// Stand-in for com.fs.starfarer.api.combat.ShipHullSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public interface ShipHullSpecAPI {
	enum ShipTypeHints { CARRIER, CIVILIAN, COMBAT, PHASE, SHIP_WITH_MODULES, STATION, UNBOARDABLE }
	EnumSet<ShipTypeHints> getHints();
	String getHullId();
	String getBaseHullId();
	String getDParentHullId();
	String getHullName();
	String getDesignation();
	ShipAPI.HullSize getHullSize();
	float getHitpoints();
	int getFleetPoints();
	float getArmorRating();
	float getFluxCapacity();
	float getFluxDissipation();
	String getShipSystemId();
	void setShipSystemId(String id);
	boolean hasTag(String tag);
	Set<String> getTags();
	void addTag(String tag);
	List<String> getBuiltInMods();
	void addBuiltInMod(String modId);
	void addBuiltInWeapon(String slotId, String weaponId);
	List<WeaponSlotAPI> getAllWeaponSlotsCopy();
	ShieldSpecAPI getShieldSpec();
	String getSpriteName();
	float getSuppliesToRecover();
	List<String> getBuiltInWings();
	int getFighterBays();
	float getNoCRLossTime();
	float getFuelPerLY();
	boolean isPhase();
	boolean isDefaultDHull();
	float getMinCrew();
	String getNameWithDesignationWithDashClass();
	String getManufacturer();
	int getOrdnancePoints(MutableCharacterStatsAPI stats);
	String getHullNameWithDashClass();
}
