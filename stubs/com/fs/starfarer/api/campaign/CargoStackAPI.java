// Stand-in for com.fs.starfarer.api.campaign.CargoStackAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface CargoStackAPI {
	CargoAPI.CargoItemType getType();
	Object getData();
	float getSize();
	void setSize(float size);
	void add(float quantity);
	void subtract(float quantity);
	boolean isEmpty();
	String getCommodityId();
	String getWeaponId();
	String getFighterWingId();
	String getHullModId();
	boolean isCommodityStack();
	boolean isWeaponStack();
	boolean isFighterWingStack();
	boolean isSpecialStack();
	SpecialItemData getSpecialDataIfSpecial();
	SpecialItemSpecAPI getSpecialItemSpecIfSpecial();
	SpecialItemPlugin getPlugin();
	CargoAPI getCargo();
	String getDisplayName();
	float getBaseValuePerUnit();
}
