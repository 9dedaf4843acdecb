// Stand-in for com.fs.starfarer.api.campaign.PluginPickerAPI from the game Starsector, written from how jc_sf calls it.
// Asks the registered campaign plugins and returns the pick of the highest priority (null if none picks).
package com.fs.starfarer.api.campaign;

public interface PluginPickerAPI {
	AICoreOfficerPlugin pickAICoreOfficerPlugin(String commodityId);
	AICoreAdminPlugin pickAICoreAdminPlugin(String commodityId);
	InteractionDialogPlugin pickInteractionDialogPlugin(SectorEntityToken interactionTarget);
	FleetInflater pickFleetInflater(CampaignFleetAPI fleet, Object params);
}
