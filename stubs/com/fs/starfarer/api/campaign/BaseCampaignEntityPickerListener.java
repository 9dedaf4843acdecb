// Stand-in for com.fs.starfarer.api.campaign.BaseCampaignEntityPickerListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * Every callback is empty, both text overrides return null, and any entity may be confirmed.
 */
public class BaseCampaignEntityPickerListener implements CampaignEntityPickerListener {
	public String getMenuItemNameOverrideFor(SectorEntityToken entity) { return null; }
	public void pickedEntity(SectorEntityToken entity) {}
	public void cancelledEntityPicking() {}
	public String getSelectedTextOverrideFor(SectorEntityToken entity) { return null; }
	public void createInfoText(TooltipMakerAPI info, SectorEntityToken entity) {}
	public boolean canConfirmSelection(SectorEntityToken entity) { return true; }
}
