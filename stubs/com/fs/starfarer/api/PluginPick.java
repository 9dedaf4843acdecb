// Stand-in for com.fs.starfarer.api.PluginPick from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CampaignPlugin;

public class PluginPick<T> {
	public T plugin;
	public CampaignPlugin.PickPriority priority;
	public PluginPick(T plugin, CampaignPlugin.PickPriority priority) { this.plugin = plugin; this.priority = priority; }
}
