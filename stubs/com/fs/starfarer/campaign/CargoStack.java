// Part of the stand-in game (Starsector): a stack of one kind of item in a cargo (CargoStackAPI).
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;

public class CargoStack implements CargoStackAPI {
	protected final CargoItemType type;
	protected final Object data;
	protected final CargoAPI cargo;
	protected float size;

	public CargoStack(CargoItemType type, Object data, CargoAPI cargo) { this.type = type; this.data = data; this.cargo = cargo; }
	public CargoItemType getType() { return type; }
	public Object getData() { return data; }
	public float getSize() { return size; }
	public void setSize(float size) { this.size = size; }
	public void add(float quantity) { size += quantity; }
	public void subtract(float quantity) { size = Math.max(0f, size - quantity); }
	public boolean isEmpty() { return size <= 0; }
	public String getCommodityId() { return type == CargoItemType.RESOURCES ? (String) data : null; }
	public String getWeaponId() { return type == CargoItemType.WEAPONS ? (String) data : null; }
	public String getFighterWingId() { return type == CargoItemType.FIGHTER_CHIP ? (String) data : null; }
	public String getHullModId() { return data instanceof SpecialItemData s && "modspec".equals(s.getId()) ? s.getData() : null; }
	public boolean isCommodityStack() { return type == CargoItemType.RESOURCES; }
	public boolean isWeaponStack() { return type == CargoItemType.WEAPONS; }
	public boolean isFighterWingStack() { return type == CargoItemType.FIGHTER_CHIP; }
	public boolean isSpecialStack() { return type == CargoItemType.SPECIAL; }
	public SpecialItemData getSpecialDataIfSpecial() { return data instanceof SpecialItemData s ? s : null; }
	public SpecialItemSpecAPI getSpecialItemSpecIfSpecial() { return data instanceof SpecialItemData s ? CampaignSpecs.getSpecialItem(s.getId()) : null; }
	public SpecialItemPlugin getPlugin() {
		SpecialItemSpecAPI spec = getSpecialItemSpecIfSpecial();
		if (spec == null || spec.getPluginClass() == null) return null;
		SpecialItemPlugin p = (SpecialItemPlugin) CampaignSpecs.create(spec.getPluginClass());
		p.init(this);
		return p;
	}
	public CargoAPI getCargo() { return cargo; }
	public String getDisplayName() {
		if (data instanceof SpecialItemData s) return CampaignSpecs.getSpecialItem(s.getId()).getName();
		if (type == CargoItemType.RESOURCES) return CampaignSpecs.getCommodity((String) data).getName();
		return String.valueOf(data);
	}
	public float getBaseValuePerUnit() {
		if (data instanceof SpecialItemData s) return CampaignSpecs.getSpecialItem(s.getId()).getBasePrice();
		if (type == CargoItemType.RESOURCES) return CampaignSpecs.getCommodity((String) data).getBasePrice();
		// Weapon, fighter-wing and other non-special, non-commodity stacks are worth 0 per unit in
		// this stub, whereas the game takes their value from the weapon or wing spec.
		return 0f;
	}
}
