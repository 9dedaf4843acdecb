// Stand-in for com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketPlugin;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Highlights;

public class BaseSubmarketPlugin implements SubmarketPlugin {
	protected MarketAPI market;
	protected SubmarketAPI submarket;
	protected CargoAPI cargo;

	public void init(SubmarketAPI submarket) { this.submarket = submarket; this.market = submarket.getMarket(); }
	public void advance(float amount) {}
	public CargoAPI getCargo() { if (cargo == null) cargo = Global.getFactory().createCargo(true); return cargo; }
	public void updateCargoPrePlayerInteraction() {}
	public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) { return false; }
	/**
	 * Always false in this stub, while Starsector's base plugin reports a commodity illegal when
	 * its market holds it illegal.
	 */
	public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) { return false; }
	public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action) { return false; }
	public String getIllegalTransferText(FleetMemberAPI member, TransferAction action) { return "Illegal to transfer"; }
	public String getIllegalTransferText(CargoStackAPI stack, TransferAction action) { return "Illegal to transfer"; }
	public Highlights getIllegalTransferTextHighlights(FleetMemberAPI member, TransferAction action) { return null; }
	public boolean showInCargoScreen() { return true; }
	public boolean isEnabled(CoreUIAPI ui) { return true; }
	public OnClickAction getOnClickAction(CoreUIAPI ui) { return OnClickAction.OPEN_SUBMARKET; }
	public String getTooltipAppendix(CoreUIAPI ui) { return null; }
	public Highlights getTooltipAppendixHighlights(CoreUIAPI ui) { return null; }
	protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {}
}
