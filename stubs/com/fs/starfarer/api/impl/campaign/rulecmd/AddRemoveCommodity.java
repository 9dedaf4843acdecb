// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.AddRemoveCommodity from the game Starsector, written from how jc_sf calls it.
// Lines telling the player what was gained or lost, and the player's memory of how much of a commodity the fleet holds.
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.TextPanelAPI;

public class AddRemoveCommodity {
	static String commodity(String id) { return Global.getSettings().getCommoditySpec(id).getName(); }
	static void line(TextPanelAPI text, String s) { if (text != null) text.addPara(s); }
	public static void addCommodityGainText(String id, int qty, TextPanelAPI text) { line(text, "Gained " + qty + " " + commodity(id)); }
	public static void addCommodityLossText(String id, int qty, TextPanelAPI text) { line(text, "Lost " + qty + " " + commodity(id)); }
	public static void addCreditsGainText(int credits, TextPanelAPI text) { line(text, "Gained " + credits + " credits"); }
	public static void addCreditsLossText(int credits, TextPanelAPI text) { line(text, "Lost " + credits + " credits"); }
	public static void addWeaponGainText(String id, int qty, TextPanelAPI text) { line(text, "Gained " + qty + " " + Global.getSettings().getWeaponSpec(id).getWeaponName()); }
	public static void addWeaponLossText(String id, int qty, TextPanelAPI text) { line(text, "Lost " + qty + " " + Global.getSettings().getWeaponSpec(id).getWeaponName()); }
	public static void addFighterGainText(String id, int qty, TextPanelAPI text) { line(text, "Gained " + qty + " " + id); }
	public static void addFighterLossText(String id, int qty, TextPanelAPI text) { line(text, "Lost " + qty + " " + id); }
	public static void addItemGainText(SpecialItemData data, int qty, TextPanelAPI text) { line(text, "Gained " + qty + " " + Global.getSettings().getSpecialItemSpec(data.getId()).getName()); }
	public static void addItemLossText(SpecialItemData data, int qty, TextPanelAPI text) { line(text, "Lost " + qty + " " + Global.getSettings().getSpecialItemSpec(data.getId()).getName()); }
	/** the player's memory holds $<id> = the fleet's quantity of it ($credits for credits) */
	public static void updatePlayerMemoryQuantity(String id) {
		CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
		float q = "credits".equals(id) ? cargo.getCredits().get() : cargo.getCommodityQuantity(id);
		Global.getSector().getCharacterData().getMemoryWithoutUpdate().set("$" + id, (int) q);
	}
}
