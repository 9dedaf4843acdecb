// Stand-in for com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

public interface InstallableIndustryItemPlugin {
	enum InstallableItemDescriptionMode { INDUSTRY_TOOLTIP, INDUSTRY_MENU_TOOLTIP, CARGO_TOOLTIP, MANAGE_ITEM_DIALOG_LIST, MANAGE_ITEM_DIALOG_INSTALLED }
}
