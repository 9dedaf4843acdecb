// Stand-in for com.fs.starfarer.api.impl.campaign.econ.impl.BaseInstallableItemEffect from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin.InstallableItemDescriptionMode;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseInstallableItemEffect implements InstallableItemEffect {
	protected String itemId;
	public BaseInstallableItemEffect(String itemId) { this.itemId = itemId; }
	public void apply(Industry industry) {}
	public void unapply(Industry industry) {}
	public void addItemDescription(Industry industry, TooltipMakerAPI text, SpecialItemData data, InstallableItemDescriptionMode mode) { addItemDescriptionImpl(industry, text, data, mode, "", 10f); }
	protected void addItemDescriptionImpl(Industry industry, TooltipMakerAPI text, SpecialItemData data, InstallableItemDescriptionMode mode, String pre, float pad) {}
}
