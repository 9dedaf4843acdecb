// Stand-in for com.fs.starfarer.api.loading.FighterWingSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import java.util.Set;

public interface FighterWingSpecAPI {
	String getId();
	String getWingName();
	ShipVariantAPI getVariant();
	int getNumFighters();
	float getRange();
	boolean isBomber();
	boolean isSupport();
	int getOpCost(com.fs.starfarer.api.combat.MutableShipStatsAPI stats);
	Set<String> getTags();
	boolean hasTag(String tag);
	void addTag(String tag);
}
