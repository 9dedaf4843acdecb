// Stand-in for com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;

public class MutableCommodityQuantity {
	protected String commodityId;
	protected MutableStat quantity = new MutableStat(0f);
	public MutableCommodityQuantity(String commodityId) { this.commodityId = commodityId; }
	public String getCommodityId() { return commodityId; }
	public MutableStat getQuantity() { return quantity; }
}
