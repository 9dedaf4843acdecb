// Stand-in for com.fs.starfarer.api.campaign.CampaignEntityPickerListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface CampaignEntityPickerListener {
	String getMenuItemNameOverrideFor(SectorEntityToken entity);
	void pickedEntity(SectorEntityToken entity);
	void cancelledEntityPicking();
	String getSelectedTextOverrideFor(SectorEntityToken entity);
	void createInfoText(TooltipMakerAPI info, SectorEntityToken entity);
	boolean canConfirmSelection(SectorEntityToken entity);
}
