// Stand-in for com.fs.starfarer.api.loading.IndustrySpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

import java.util.Set;

public interface IndustrySpecAPI {
	String getId();
	String getName();
	String getPluginClass();
	String getData();
	float getUpkeep();
	float getIncome();
	float getBuildTime();
	float getCost();
	String getUpgrade();
	String getDowngrade();
	Set<String> getTags();
	boolean hasTag(String tag);
}
