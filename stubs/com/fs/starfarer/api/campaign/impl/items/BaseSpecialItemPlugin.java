// Stand-in for com.fs.starfarer.api.campaign.impl.items.BaseSpecialItemPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.impl.items;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CargoTransferHandlerAPI;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseSpecialItemPlugin implements SpecialItemPlugin {
	protected CargoStackAPI stack;
	protected SpecialItemSpecAPI spec;
	protected String itemId;
	public void init(CargoStackAPI stack) {
		this.stack = stack;
		if (stack != null && stack.getSpecialDataIfSpecial() != null) {
			itemId = stack.getSpecialDataIfSpecial().getId();
			spec = Global.getSettings().getSpecialItemSpec(itemId);
		}
	}
	public String getId() { return itemId; }
	public String getName() { return spec == null ? itemId : spec.getName(); }
	public int getPrice(MarketAPI market, SubmarketAPI submarket) { return spec == null ? 0 : Math.round(spec.getBasePrice()); }
	public boolean hasRightClickAction() { return false; }
	public void performRightClickAction() {}
	public boolean shouldRemoveOnRightClickAction() { return hasRightClickAction(); }
	public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, CargoTransferHandlerAPI transferHandler, Object stackSource) {
		tooltip.addTitle(getName());
		if (spec != null && spec.getDesc() != null) tooltip.addPara(spec.getDesc(), 10f);
	}
	protected void addCostLabel(TooltipMakerAPI tooltip, float pad, CargoTransferHandlerAPI transferHandler, Object stackSource) {
		tooltip.addPara("Base value: %s", pad, com.fs.starfarer.api.util.Misc.getHighlightColor(), com.fs.starfarer.api.util.Misc.getDGSCredits(getPrice(null, null)));
	}
	public void render(float x, float y, float w, float h, float alphaMult, float glowMult, SpecialItemRendererAPI renderer) {}
}
