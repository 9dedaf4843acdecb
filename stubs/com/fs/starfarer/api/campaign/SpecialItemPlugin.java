// Stand-in for com.fs.starfarer.api.campaign.SpecialItemPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface SpecialItemPlugin {
	interface SpecialItemRendererAPI {}
	void init(CargoStackAPI stack);
	String getId();
	String getName();
	int getPrice(MarketAPI market, SubmarketAPI submarket);
	boolean hasRightClickAction();
	void performRightClickAction();
	boolean shouldRemoveOnRightClickAction();
	void createTooltip(TooltipMakerAPI tooltip, boolean expanded, CargoTransferHandlerAPI transferHandler, Object stackSource);
	void render(float x, float y, float w, float h, float alphaMult, float glowMult, SpecialItemRendererAPI renderer);
}
