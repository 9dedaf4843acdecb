// Part of the stand-in game (Starsector): a submarket of a market (SubmarketAPI) run by its plugin (the spec's script).
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketPlugin;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;
import com.fs.starfarer.campaign.CampaignSpecs;

public class Submarket implements SubmarketAPI {
	protected final String specId;
	protected final MarketAPI market;
	protected final SubmarketPlugin plugin;
	protected FactionAPI faction;

	public Submarket(String specId, MarketAPI market) {
		this.specId = specId;
		this.market = market;
		String script = CampaignSpecs.getSubmarket(specId).script();
		plugin = script == null ? new BaseSubmarketPlugin() : (SubmarketPlugin) CampaignSpecs.create(script);
		plugin.init(this);
	}
	public String getSpecId() { return specId; }
	public String getName() { return CampaignSpecs.getSubmarket(specId).name(); }
	public String getNameOneLine() { return getName(); }
	public SubmarketPlugin getPlugin() { return plugin; }
	public CargoAPI getCargo() { return plugin.getCargo(); }
	public MarketAPI getMarket() { return market; }
	public FactionAPI getFaction() { return faction != null ? faction : market.getFaction(); }
	public void setFaction(FactionAPI faction) { this.faction = faction; }
}
