// Stand-in for com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry from the game Starsector, written from how jc_sf calls it.
// An industry on a market: its supply, demand, upkeep and income from its spec, modified by its AI core (upkeep times
// UPKEEP_MULT for alpha and beta cores, demand less DEMAND_REDUCTION for any core, supply plus SUPPLY_BONUS for an alpha
// core), its improvement and its item's effect (the installed item's effect from ItemEffectsRepo, applied with it).
// Disrupted for some days it is not functional.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignSpecs;
import com.fs.starfarer.campaign.econ.Market;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseIndustry implements Industry {
	public static final float UPKEEP_MULT = 0.75f;
	public static final int DEMAND_REDUCTION = 1;
	public static final int SUPPLY_BONUS = 1;

	protected String id;
	protected MarketAPI market;
	protected String aiCoreId;
	protected SpecialItemData special;
	protected float disruptedDays;
	protected boolean improved, building, upgrading;
	protected MutableStat upkeep = new MutableStat(0f), income = new MutableStat(0f);
	protected MutableStat demandReduction = new MutableStat(0f), supplyBonus = new MutableStat(0f);
	protected Map<String, MutableCommodityQuantity> supply = new LinkedHashMap<>(), demand = new LinkedHashMap<>();

	public void init(String id, MarketAPI market) { this.id = id; this.market = market; }
	public String getId() { return id; }
	public IndustrySpecAPI getSpec() { return CampaignSpecs.getIndustry(id); }
	public String getCurrentName() { return getSpec().getName(); }
	public String getNameForModifier() { return getCurrentName(); }
	public MarketAPI getMarket() { return market; }
	public String getModId() { return "ind_" + id; }
	public String getModId(int index) { return "ind_" + id + "_" + index; }

	public void apply() { apply(true); }
	public void apply(boolean withIncomeUpdate) {
		if (withIncomeUpdate) {
			// In this stub, base upkeep and income are the spec's values as they are; the game's
			// version scales them by the market's size.
			upkeep.modifyFlat("ind_base", getSpec().getUpkeep(), "Base value");
			income.modifyFlat("ind_base", getSpec().getIncome(), "Base value");
		}
		updateAICoreToSupplyAndDemandModifiers();
		applyAICoreToIncomeAndUpkeep();
		applyImproveModifiers();
		InstallableItemEffect effect = special == null ? null : ItemEffectsRepo.ITEM_EFFECTS.get(special.getId());
		if (effect != null) effect.apply(this);
	}
	public void unapply() {
		InstallableItemEffect effect = special == null ? null : ItemEffectsRepo.ITEM_EFFECTS.get(special.getId());
		if (effect != null) effect.unapply(this);
		for (MutableCommodityQuantity q : demand.values()) q.getQuantity().unmodifyFlat("ind_dr");
		for (MutableCommodityQuantity q : supply.values()) q.getQuantity().unmodifyFlat("ind_sb");
	}
	/**
	 * Only the disruption counts down in this stub; the game's version also moves a build or
	 * upgrade forward and finishes it when its time runs out.
	 */
	public void advance(float amount) {
		float days = Global.getSector().getClock().convertToDays(amount);
		if (disruptedDays > 0) disruptedDays = Math.max(0f, disruptedDays - days);
	}
	protected void demand(String commodityId, int quantity) { demand(0, commodityId, quantity, "Base value"); }
	/** the industry's demand, less its demand reduction (an AI core's) while it demands any */
	protected void demand(int index, String commodityId, int quantity, String desc) {
		MutableStat q = getDemand(commodityId).getQuantity();
		q.modifyFlat(getModId(index), quantity, desc);
		q.unmodifyFlat("ind_dr");
		float r = demandReduction.getModifiedValue(), v = q.getFlatMod();
		if (r > 0 && v > 0) q.modifyFlat("ind_dr", -Math.min(r, v), "Demand reduction");
	}
	protected void supply(String commodityId, int quantity) { supply(0, commodityId, quantity, "Base value"); }
	/** the industry's supply, plus its supply bonus (an alpha core's) while it supplies any */
	protected void supply(int index, String commodityId, int quantity, String desc) {
		MutableStat q = getSupply(commodityId).getQuantity();
		q.modifyFlat(getModId(index), quantity, desc);
		q.unmodifyFlat("ind_sb");
		float b = supplyBonus.getModifiedValue();
		if (b > 0 && q.getFlatMod() > 0) q.modifyFlat("ind_sb", b, "Production bonus");
	}
	public MutableCommodityQuantity getDemand(String id) { return demand.computeIfAbsent(id, MutableCommodityQuantity::new); }
	public MutableCommodityQuantity getSupply(String id) { return supply.computeIfAbsent(id, MutableCommodityQuantity::new); }
	public List<MutableCommodityQuantity> getAllDemand() { return new ArrayList<>(demand.values()); }
	public List<MutableCommodityQuantity> getAllSupply() { return new ArrayList<>(supply.values()); }
	public MutableStat getUpkeep() { return upkeep; }
	public MutableStat getIncome() { return income; }

	public String getAICoreId() { return aiCoreId; }
	public void setAICoreId(String aiCoreId) { this.aiCoreId = aiCoreId; }
	protected void applyAICoreToIncomeAndUpkeep() {
		if (Commodities.ALPHA_CORE.equals(aiCoreId) || Commodities.BETA_CORE.equals(aiCoreId)) upkeep.modifyMult("ind_core", UPKEEP_MULT, "AI core");
		else upkeep.unmodifyMult("ind_core");
	}
	protected void updateAICoreToSupplyAndDemandModifiers() {
		if (aiCoreId == null) { demandReduction.unmodify(getModId(0)); supplyBonus.unmodify(getModId(0)); return; }
		demandReduction.modifyFlat(getModId(0), DEMAND_REDUCTION, "AI core");
		if (Commodities.ALPHA_CORE.equals(aiCoreId)) supplyBonus.modifyFlat(getModId(0), SUPPLY_BONUS, "Alpha core"); else supplyBonus.unmodify(getModId(0));
	}
	public void addAICoreSection(TooltipMakerAPI tooltip, AICoreDescriptionMode mode) { addAICoreSection(tooltip, aiCoreId, mode); }
	public void addAICoreSection(TooltipMakerAPI tooltip, String coreId, AICoreDescriptionMode mode) {
		if (Commodities.ALPHA_CORE.equals(coreId)) addAlphaCoreDescription(tooltip, mode);
		else if (Commodities.BETA_CORE.equals(coreId)) addBetaCoreDescription(tooltip, mode);
		else if (Commodities.GAMMA_CORE.equals(coreId)) addGammaCoreDescription(tooltip, mode);
	}
	protected void addAlphaCoreDescription(TooltipMakerAPI tooltip, AICoreDescriptionMode mode) {
		tooltip.addPara("Alpha-level AI core. Reduces upkeep cost by %s. Reduces demand by %s unit. Increases production by %s unit.", 10f, Misc.getHighlightColor(), "" + (int) ((1f - UPKEEP_MULT) * 100f) + "%", "" + DEMAND_REDUCTION, "" + SUPPLY_BONUS);
	}
	protected void addBetaCoreDescription(TooltipMakerAPI tooltip, AICoreDescriptionMode mode) {
		tooltip.addPara("Beta-level AI core. Reduces upkeep cost by %s. Reduces demand by %s unit.", 10f, Misc.getHighlightColor(), "" + (int) ((1f - UPKEEP_MULT) * 100f) + "%", "" + DEMAND_REDUCTION);
	}
	protected void addGammaCoreDescription(TooltipMakerAPI tooltip, AICoreDescriptionMode mode) {
		tooltip.addPara("Gamma-level AI core. Reduces demand by %s unit.", 10f, Misc.getHighlightColor(), "" + DEMAND_REDUCTION);
	}
	public SpecialItemData getSpecialItem() { return special; }
	public void setSpecialItem(SpecialItemData special) {
		InstallableItemEffect old = this.special == null ? null : ItemEffectsRepo.ITEM_EFFECTS.get(this.special.getId());
		if (old != null) old.unapply(this);
		this.special = special;
	}

	public boolean isDisrupted() { return disruptedDays > 0; }
	public void setDisrupted(float days) { disruptedDays = days; }
	public float getDisruptedDays() { return disruptedDays; }
	/**
	 * Here an upgrading industry is not functional, since startUpgrading sets both building and
	 * upgrading; in the game an industry keeps working while it upgrades.
	 */
	public boolean isFunctional() { return !isDisrupted() && !building; }
	public boolean isBuilding() { return building; }
	public boolean isUpgrading() { return upgrading; }
	public void startUpgrading() { if (getSpec().getUpgrade() != null) { building = true; upgrading = true; } }
	/** ends the building; an upgrade replaces this industry by the one its spec names */
	public void finishBuildingOrUpgrading() {
		building = false;
		if (upgrading) {
			upgrading = false;
			if (getSpec().getUpgrade() != null && market instanceof Market m) m.replaceIndustry(this, getSpec().getUpgrade());
		}
	}
	public void downgrade() { if (getSpec().getDowngrade() != null && market instanceof Market m) m.replaceIndustry(this, getSpec().getDowngrade()); }

	public boolean isImproved() { return improved; }
	public void setImproved(boolean improved) { this.improved = improved; }
	public boolean canImprove() { return false; }
	protected void applyImproveModifiers() {}
	protected String getImprovementsDescForModifiers() { return "Improvements"; }
	public void addImproveDesc(TooltipMakerAPI info, ImprovementDescriptionMode mode) {
		info.addPara("Improvements made here count towards this industry's upkeep and effects.", 0f);
	}
	protected void addRightAfterDescriptionSection(TooltipMakerAPI tooltip, IndustryTooltipMode mode) {}
	public float getPatherInterest() {
		if (Commodities.ALPHA_CORE.equals(aiCoreId)) return 4f;
		if (Commodities.BETA_CORE.equals(aiCoreId)) return 2f;
		return Commodities.GAMMA_CORE.equals(aiCoreId) ? 1f : 0f;
	}
	public boolean isAvailableToBuild() { return true; }
	public String getUnavailableReason() { return "Can not be built"; }
	public boolean showWhenUnavailable() { return true; }
	public void notifyBeingRemoved(Object mode, boolean forUpgrade) {}
	public String toString() { return getClass().getSimpleName() + "[" + id + (aiCoreId == null ? "" : " core=" + aiCoreId) + "]"; }
}
