// Stand-in for com.fs.starfarer.api.campaign.econ.SubmarketPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface SubmarketPlugin {
	enum TransferAction { PLAYER_BUY, PLAYER_SELL }
	enum OnClickAction { OPEN_SUBMARKET, SHOW_TEXT_DIALOG }
	void init(SubmarketAPI submarket);
	void advance(float amount);
	CargoAPI getCargo();
	void updateCargoPrePlayerInteraction();
	boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action);
	boolean isIllegalOnSubmarket(String commodityId, TransferAction action);
	boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action);
	boolean showInCargoScreen();
	boolean isEnabled(CoreUIAPI ui);
	OnClickAction getOnClickAction(CoreUIAPI ui);
}
