// Stand-in for com.fs.starfarer.api.campaign.BaseCampaignPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

/**
 * Every pick returns null, so it claims nothing; getId gives null and isTransient true.
 */
public class BaseCampaignPlugin implements CampaignPlugin {
	public String getId() { return null; }
	public boolean isTransient() { return true; }
	public PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget) { return null; }
	public PluginPick<AICoreAdminPlugin> pickAICoreAdminPlugin(String commodityId) { return null; }
	public PluginPick<AICoreOfficerPlugin> pickAICoreOfficerPlugin(String commodityId) { return null; }
	public PluginPick<FleetInflater> pickFleetInflater(CampaignFleetAPI fleet, Object params) { return null; }
}
