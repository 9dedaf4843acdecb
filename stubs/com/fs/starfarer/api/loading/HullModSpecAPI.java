// Stand-in for com.fs.starfarer.api.loading.HullModSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import java.util.Set;

public interface HullModSpecAPI {
	String getId();
	String getDisplayName();
	HullModEffect getEffect();
	boolean isHidden();
	void setHidden(boolean hidden);
	Set<String> getTags();
	boolean hasTag(String tag);
	void addTag(String tag);
	int getCostFor(ShipAPI.HullSize size);
	void setFrigateCost(int cost);
	void setDestroyerCost(int cost);
	void setCruiserCost(int cost);
	void setCapitalCost(int cost);
	void addUITag(String tag);
	Set<String> getUITags();
	String getSpriteName();
}
