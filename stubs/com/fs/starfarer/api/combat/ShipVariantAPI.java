// Stand-in for com.fs.starfarer.api.combat.ShipVariantAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public interface ShipVariantAPI {
	String getHullVariantId();
	ShipHullSpecAPI getHullSpec();
	void setHullSpecAPI(ShipHullSpecAPI hullSpec);
	ShipAPI.HullSize getHullSize();
	boolean hasHullMod(String id);
	Collection<String> getHullMods();
	void addMod(String id);
	void removeMod(String id);
	void addPermaMod(String id);
	void removePermaMod(String id);
	LinkedHashSet<String> getPermaMods();
	LinkedHashSet<String> getSMods();
	String getWeaponId(String slotId);
	WeaponSpecAPI getWeaponSpec(String slotId);
	void addWeapon(String slotId, String weaponId);
	void addWeaponGroup(com.fs.starfarer.api.loading.WeaponGroupSpec group);
	List<String> getFittedWeaponSlots();
	ShipVariantAPI clone();
	List<String> getModuleSlots();
	ShipVariantAPI getModuleVariant(String slotId);
	void setModuleVariant(String slotId, ShipVariantAPI variant);
	VariantSource getSource();
	void setSource(VariantSource source);
	void addTag(String tag);
	boolean hasTag(String tag);
	void addPermaMod(String id, boolean isSMod);
	void clearSlot(String slotId);
	int getNumFluxCapacitors();
	int getNumFluxVents();
	void setNumFluxCapacitors(int num);
	void setNumFluxVents(int num);
	List<String> getWings();
	String getWingId(int index);
	FighterWingSpecAPI getWing(int index);
	int computeOPCost(MutableCharacterStatsAPI stats);
	int getUnusedOP(MutableCharacterStatsAPI stats);
	boolean hasDMods();
	String getDisplayName();
	void setVariantDisplayName(String name);
	List<String> getNonBuiltInWings();
	void setWingId(int index, String wingId);
	void refreshBuiltInWings();
	void clearHullMods();
	void clear();
}
