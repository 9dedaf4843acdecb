// Stand-in for com.fs.starfarer.api.campaign.impl.items.GenericSpecialItemPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.impl.items;

import com.fs.starfarer.api.campaign.CargoTransferHandlerAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class GenericSpecialItemPlugin extends BaseSpecialItemPlugin {
	public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, CargoTransferHandlerAPI transferHandler, Object stackSource) {
		super.createTooltip(tooltip, expanded, transferHandler, stackSource);
		addInstalledInSection(tooltip, 10f);
	}
	protected void addInstalledInSection(TooltipMakerAPI tooltip, float pad) {
		// This stub always shows this fixed text; the game lists the industries that can hold the
		// item.
		tooltip.addPara("Installed in: any industry", pad, Misc.getGrayColor());
	}
}
