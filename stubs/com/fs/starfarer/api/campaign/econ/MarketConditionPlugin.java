// Stand-in for com.fs.starfarer.api.campaign.econ.MarketConditionPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

public interface MarketConditionPlugin {
	void init(MarketAPI market, MarketConditionAPI condition);
	void apply(String id);
	void unapply(String id);
	void advance(float amount);
	boolean showIcon();
}
