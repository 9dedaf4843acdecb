// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.AddRemoveCommodity from the game Starsector, written from how jc_sf calls it.
// The "Gained/Lost" lines a dialog's text panel shows for cargo that changes hands, and the player memory's
// $<commodity> quantities ($credits for credits) that rules read.
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.util.Misc;
import java.util.function.Supplier;

public class AddRemoveCommodity {
	private static String name(Supplier<String> s, String id) { try { String n = s.get(); return n == null ? id : n; } catch (RuntimeException e) { return id; } }
	private static void line(TextPanelAPI text, boolean gain, int qty, String what) { if (text != null) text.addPara((gain ? "Gained " : "Lost ") + Misc.getWithDGS(qty) + " x " + what); }
	public static void addCommodityGainText(String id, int qty, TextPanelAPI text) { line(text, true, qty, name(() -> Global.getSettings().getCommoditySpec(id).getName(), id)); }
	public static void addCommodityLossText(String id, int qty, TextPanelAPI text) { line(text, false, qty, name(() -> Global.getSettings().getCommoditySpec(id).getName(), id)); }
	public static void addWeaponGainText(String id, int qty, TextPanelAPI text) { line(text, true, qty, name(() -> Global.getSettings().getWeaponSpec(id).getWeaponName(), id)); }
	public static void addWeaponLossText(String id, int qty, TextPanelAPI text) { line(text, false, qty, name(() -> Global.getSettings().getWeaponSpec(id).getWeaponName(), id)); }
	public static void addFighterGainText(String id, int qty, TextPanelAPI text) { line(text, true, qty, name(() -> Global.getSettings().getFighterWingSpec(id).getWingName(), id)); }
	public static void addFighterLossText(String id, int qty, TextPanelAPI text) { line(text, false, qty, name(() -> Global.getSettings().getFighterWingSpec(id).getWingName(), id)); }
	public static void addItemGainText(SpecialItemData item, int qty, TextPanelAPI text) { line(text, true, qty, name(() -> Global.getSettings().getSpecialItemSpec(item.getId()).getName(), item.toString())); }
	public static void addItemLossText(SpecialItemData item, int qty, TextPanelAPI text) { line(text, false, qty, name(() -> Global.getSettings().getSpecialItemSpec(item.getId()).getName(), item.toString())); }
	public static void addCreditsGainText(int credits, TextPanelAPI text) { if (text != null) text.addPara("Gained " + Misc.getDGSCredits(credits)); }
	public static void addCreditsLossText(int credits, TextPanelAPI text) { if (text != null) text.addPara("Lost " + Misc.getDGSCredits(credits)); }
	public static void updatePlayerMemoryQuantity(String id) {
		CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
		float qty = "credits".equals(id) ? cargo.getCredits().get() : cargo.getCommodityQuantity(id);
		Global.getSector().getPlayerFleet().getMemoryWithoutUpdate().set("$" + id, qty);
	}
}
