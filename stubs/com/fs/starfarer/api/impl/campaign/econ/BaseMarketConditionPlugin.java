// Stand-in for com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseMarketConditionPlugin implements com.fs.starfarer.api.campaign.econ.MarketConditionPlugin {
	protected MarketAPI market;
	protected MarketConditionAPI condition;

	public void init(MarketAPI market, MarketConditionAPI condition) { this.market = market; this.condition = condition; }
	public void apply(String id) {}
	public void unapply(String id) {}
	public void advance(float amount) {}
	public boolean showIcon() { return true; }
	protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {}
}
