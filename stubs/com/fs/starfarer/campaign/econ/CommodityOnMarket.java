// Part of the stand-in game (Starsector): a commodity on a market (CommodityOnMarketAPI): what the market's industries
// supply and demand of it.
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.CommodityMarketDataAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.campaign.CampaignSpecs;

public class CommodityOnMarket implements CommodityOnMarketAPI, CommodityMarketDataAPI {
	protected final String id;
	protected final MarketAPI market;
	public CommodityOnMarket(String id, MarketAPI market) { this.id = id; this.market = market; }
	public String getId() { return id; }
	public CommoditySpecAPI getCommodity() { return CampaignSpecs.getCommodity(id); }
	public MarketAPI getMarket() { return market; }
	public int getMaxSupply() { int m = 0; for (Industry i : market.getIndustries()) if (i.isFunctional()) m = Math.max(m, max(i.getAllSupply())); return m; }
	public int getMaxDemand() { int m = 0; for (Industry i : market.getIndustries()) m = Math.max(m, max(i.getAllDemand())); return m; }
	private int max(java.util.List<com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity> l) { int m = 0; for (var q : l) if (id.equals(q.getCommodityId())) m = Math.max(m, q.getQuantity().getModifiedInt()); return m; }
	/**
	 * Available is only the highest local supply among functional industries here, with no imports
	 * counted, unlike the game, where imports add to availability.
	 */
	public int getAvailable() { return getMaxSupply(); }
	public CommodityMarketDataAPI getCommodityMarketData() { return this; }
	public int getMaxExportGlobal() { return getMaxSupply(); }
}
