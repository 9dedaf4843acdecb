// Stand-in for com.fs.starfarer.api.combat.HullModEffect from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.campaign.CampaignUIAPI.CoreUITradeMode;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface HullModEffect {
	void init(HullModSpecAPI spec);
	void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id);
	void applyEffectsAfterShipCreation(ShipAPI ship, String id);
	void applyEffectsToFighterSpawnedByShip(ShipAPI fighter, ShipAPI ship, String id);
	void advanceInCombat(ShipAPI ship, float amount);
	void advanceInCampaign(FleetMemberAPI member, float amount);
	boolean isApplicableToShip(ShipAPI ship);
	String getUnapplicableReason(ShipAPI ship);
	boolean canBeAddedOrRemovedNow(ShipAPI ship, MarketAPI marketOrNull, CoreUITradeMode mode);
	String getCanNotBeInstalledNowReason(ShipAPI ship, MarketAPI marketOrNull, CoreUITradeMode mode);
	boolean showInRefitScreenModPickerFor(ShipAPI ship);
	boolean affectsOPCosts();
	String getDescriptionParam(int index, ShipAPI.HullSize hullSize);
	String getDescriptionParam(int index, ShipAPI.HullSize hullSize, ShipAPI ship);
	String getSModDescriptionParam(int index, ShipAPI.HullSize hullSize);
	boolean shouldAddDescriptionSection();
	void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec);
	float getTooltipWidth();
	int getDisplaySortOrder();
	int getDisplayCategoryIndex();
}
