// Stand-in for com.fs.starfarer.api.campaign.CampaignPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

public interface CampaignPlugin {
	enum PickPriority { CORE_GENERAL, CORE_SET, CORE_SPECIFIC, MOD_GENERAL, MOD_SET, MOD_SPECIFIC, HIGHEST }
	String getId();
	boolean isTransient();
	PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget);
	PluginPick<AICoreAdminPlugin> pickAICoreAdminPlugin(String commodityId);
	PluginPick<AICoreOfficerPlugin> pickAICoreOfficerPlugin(String commodityId);
	PluginPick<FleetInflater> pickFleetInflater(CampaignFleetAPI fleet, Object params);
}
