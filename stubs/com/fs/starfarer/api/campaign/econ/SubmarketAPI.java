// Stand-in for com.fs.starfarer.api.campaign.econ.SubmarketAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;

public interface SubmarketAPI {
	String getSpecId();
	String getName();
	String getNameOneLine();
	SubmarketPlugin getPlugin();
	CargoAPI getCargo();
	MarketAPI getMarket();
	FactionAPI getFaction();
	void setFaction(FactionAPI faction);
}
