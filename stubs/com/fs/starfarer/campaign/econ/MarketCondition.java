// Part of the stand-in game (Starsector): a condition on a market (MarketConditionAPI) with its plugin, if its spec names one.
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.campaign.CampaignSpecs;

public class MarketCondition implements MarketConditionAPI {
	protected final String id;
	protected final MarketAPI market;
	protected MarketConditionPlugin plugin;
	protected boolean surveyed;

	public MarketCondition(String id, MarketAPI market) {
		this.id = id;
		this.market = market;
		String script = CampaignSpecs.getCondition(id).script();
		if (script != null) { plugin = (MarketConditionPlugin) CampaignSpecs.create(script); plugin.init(market, this); }
	}
	public String getId() { return id; }
	public String getIdForPluginModifications() { return id + "_cond"; }
	public String getName() { return CampaignSpecs.getCondition(id).name(); }
	public MarketAPI getMarket() { return market; }
	public MarketConditionPlugin getPlugin() { return plugin; }
	public boolean isSurveyed() { return surveyed; }
	public void setSurveyed(boolean surveyed) { this.surveyed = surveyed; }
}
