// Stand-in for com.fs.starfarer.api.combat.BaseHullMod from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignUIAPI.CoreUITradeMode;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseHullMod implements HullModEffect {
	protected HullModSpecAPI spec;

	public void init(HullModSpecAPI spec) { this.spec = spec; }
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {}
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {}
	public void applyEffectsToFighterSpawnedByShip(ShipAPI fighter, ShipAPI ship, String id) {}
	public void advanceInCombat(ShipAPI ship, float amount) {}
	public void advanceInCampaign(FleetMemberAPI member, float amount) {}
	public boolean isApplicableToShip(ShipAPI ship) { return true; }
	public String getUnapplicableReason(ShipAPI ship) { return null; }
	public boolean canBeAddedOrRemovedNow(ShipAPI ship, MarketAPI marketOrNull, CoreUITradeMode mode) { return true; }
	public String getCanNotBeInstalledNowReason(ShipAPI ship, MarketAPI marketOrNull, CoreUITradeMode mode) { return null; }
	public boolean showInRefitScreenModPickerFor(ShipAPI ship) { return true; }
	public boolean affectsOPCosts() { return false; }
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) { return null; }
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize, ShipAPI ship) { return getDescriptionParam(index, hullSize); }
	public String getSModDescriptionParam(int index, ShipAPI.HullSize hullSize) { return null; }
	public boolean shouldAddDescriptionSection() { return true; }
	public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {}
	public float getTooltipWidth() { return 369f; }
	public int getDisplaySortOrder() { return 100; }
	public int getDisplayCategoryIndex() { return -1; }

	// an s-mod: built into the variant by the player (in its s-mod list)
	public boolean isSMod(MutableShipStatsAPI stats) { return stats != null && stats.getVariant() != null && spec != null && stats.getVariant().getSMods().contains(spec.getId()); }
	public boolean isSMod(ShipAPI ship) { return ship != null && isSMod(ship.getMutableStats()); }
	// the stats belong to a member of the player's fleet
	public boolean isInPlayerFleet(MutableShipStatsAPI stats) { return stats != null && isInPlayerFleet(stats.getFleetMember()); }
	public boolean isInPlayerFleet(ShipAPI ship) { return ship != null && isInPlayerFleet(ship.getFleetMember()); }
	public static boolean isInPlayerFleet(FleetMemberAPI member) {
		if (member == null || member.getFleetData() == null) return false;
		CampaignFleetAPI fleet = member.getFleetData().getFleet();
		return fleet != null && fleet.isPlayerFleet();
	}
}
