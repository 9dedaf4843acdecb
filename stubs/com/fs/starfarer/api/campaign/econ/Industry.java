// Stand-in for com.fs.starfarer.api.campaign.econ.Industry from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import java.util.List;

public interface Industry {
	enum AICoreDescriptionMode { INDUSTRY_TOOLTIP, MANAGE_CORE_DIALOG_LIST, MANAGE_CORE_DIALOG_INSTALLED, MANAGE_CORE_TOOLTIP }
	enum IndustryTooltipMode { NORMAL, ADD_INDUSTRY, UPGRADE, DOWNGRADE, QUEUED }
	enum ImprovementDescriptionMode { INDUSTRY_TOOLTIP, MENU_BUTTON, STORY_POINT_USE_DIALOG }
	void init(String id, MarketAPI market);
	String getId();
	IndustrySpecAPI getSpec();
	String getCurrentName();
	String getNameForModifier();
	MarketAPI getMarket();
	void apply();
	void unapply();
	void advance(float amount);
	String getAICoreId();
	void setAICoreId(String aiCoreId);
	SpecialItemData getSpecialItem();
	void setSpecialItem(SpecialItemData special);
	boolean isDisrupted();
	void setDisrupted(float days);
	float getDisruptedDays();
	boolean isFunctional();
	boolean isBuilding();
	boolean isUpgrading();
	void startUpgrading();
	void finishBuildingOrUpgrading();
	void downgrade();
	MutableCommodityQuantity getDemand(String id);
	MutableCommodityQuantity getSupply(String id);
	List<MutableCommodityQuantity> getAllDemand();
	List<MutableCommodityQuantity> getAllSupply();
	MutableStat getUpkeep();
	MutableStat getIncome();
	boolean isImproved();
	void setImproved(boolean improved);
	boolean canImprove();
	float getPatherInterest();
	boolean isAvailableToBuild();
	String getUnavailableReason();
	boolean showWhenUnavailable();
	void notifyBeingRemoved(Object mode, boolean forUpgrade);
}
