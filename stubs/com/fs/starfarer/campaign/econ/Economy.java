// Part of the stand-in game (Starsector): the economy (EconomyAPI): the markets in play. Each frame every market
// advances; once a day the economy ticks: every market's conditions, industries and administrator's skills are applied
// afresh and the campaign listeners hear of the tick (and of each month's end, every 30 days).
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.skills.Skills;
import java.util.ArrayList;
import java.util.List;

public class Economy implements EconomyAPI {
	protected final List<MarketAPI> markets = new ArrayList<>();
	protected float sinceTick;
	protected int ticks;

	public List<MarketAPI> getMarketsCopy() { return new ArrayList<>(markets); }
	public MarketAPI getMarket(String id) { for (MarketAPI m : markets) if (m.getId().equals(id)) return m; return null; }
	public void addMarket(MarketAPI market, boolean withJunkAndChatter) {
		if (markets.contains(market)) return;
		markets.add(market);
		if (market instanceof Market m) m.economy = this;
		market.reapplyConditions();
		market.reapplyIndustries();
		Skills.applyToMarket(market);
	}
	public void removeMarket(MarketAPI market) { markets.remove(market); }
	public List<MarketAPI> getMarkets(LocationAPI location) {
		List<MarketAPI> r = new ArrayList<>();
		for (MarketAPI m : markets) if (m.getContainingLocation() == location) r.add(m);
		return r;
	}
	public void advance(float amount) {
		for (MarketAPI m : getMarketsCopy()) m.advance(amount);
		sinceTick += Global.getSector().getClock().convertToDays(amount);
		while (sinceTick >= 1f) {
			sinceTick -= 1f;
			tick();
		}
	}
	public void tick() {
		for (MarketAPI m : getMarketsCopy()) { m.reapplyConditions(); m.reapplyIndustries(); Skills.applyToMarket(m); }
		ticks++;
		for (CampaignEventListener l : Global.getSector().getAllListeners()) l.reportEconomyTick(ticks);
		if (ticks % 30 == 0) for (CampaignEventListener l : Global.getSector().getAllListeners()) l.reportEconomyMonthEnd();
	}
}
