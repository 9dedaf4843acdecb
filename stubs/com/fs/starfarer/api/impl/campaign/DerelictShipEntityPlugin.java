// Stand-in for com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public class DerelictShipEntityPlugin implements CustomCampaignEntityPlugin {
	public static class PerShipData {
		public ShipVariantAPI variant;
		public String variantId;
		public PerShipData(String variantId) { this.variantId = variantId; }
	}
	public static class DerelictShipData {
		public PerShipData ship;
		public DerelictShipData(PerShipData ship) { this.ship = ship; }
	}
	protected SectorEntityToken entity;
	protected DerelictShipData data;
	/**
	 * Other params leave data null in this stub; the game's plugin casts them and throws.
	 */
	public void init(SectorEntityToken entity, Object pluginParams) { this.entity = entity; if (pluginParams instanceof DerelictShipData d) data = d; }
	public void advance(float amount) {}
	public DerelictShipData getData() { return data; }
}
