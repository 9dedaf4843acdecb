// Part of the stand-in game (Starsector): cargo (CargoAPI): credits and stacks of commodities, weapons, fighter wings,
// hull mods and special items, plus mothballed ships. Each stack takes one unit of space per item (fuel takes fuel space).
// A fleet's cargo holds what its ships hold: each hull's cargo and fuel capacity through the ship's cargo and fuel mods.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.MutableValue;
import com.fs.starfarer.campaign.fleet.FleetData;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Stacks are found by type and data and merged when items are added, and a stack whose size drops
 * to zero or below is removed. With a fleet attached, capacity is the sum of each member hull's
 * cargo or fuel, passed through that member's stat mods.
 */
public class Cargo implements CargoAPI {
	protected final boolean unlimitedStacks;
	protected final MutableValue credits = new MutableValue(0f);
	protected final List<CargoStack> stacks = new ArrayList<>();
	protected FleetData mothballed;
	protected float maxCapacity = 1000f, maxFuel = 1000f;
	public FleetDataAPI fleet;

	public Cargo(boolean unlimitedStacks) { this.unlimitedStacks = unlimitedStacks; }

	public MutableValue getCredits() { return credits; }
	protected CargoStack find(CargoItemType type, Object data) {
		for (CargoStack s : stacks) if (s.getType() == type && Objects.equals(s.getData(), data)) return s;
		return null;
	}
	public void addItems(CargoItemType type, Object data, float quantity) {
		if (quantity <= 0) { if (quantity < 0) removeItems(type, data, -quantity); return; }
		CargoStack s = find(type, data);
		if (s == null) { s = new CargoStack(type, data, this); stacks.add(s); }
		s.add(quantity);
	}
	public void removeItems(CargoItemType type, Object data, float quantity) {
		CargoStack s = find(type, data);
		if (s == null) return;
		s.subtract(quantity);
		if (s.getSize() <= 0) stacks.remove(s);
	}
	public float getQuantity(CargoItemType type, Object data) { CargoStack s = find(type, data); return s == null ? 0f : s.getSize(); }
	public void addCommodity(String id, float quantity) { addItems(CargoItemType.RESOURCES, id, quantity); }
	public void removeCommodity(String id, float quantity) { removeItems(CargoItemType.RESOURCES, id, quantity); }
	public float getCommodityQuantity(String id) { return getQuantity(CargoItemType.RESOURCES, id); }
	public void addWeapons(String id, int count) { addItems(CargoItemType.WEAPONS, id, count); }
	public void removeWeapons(String id, int count) { removeItems(CargoItemType.WEAPONS, id, count); }
	public int getNumWeapons(String id) { return (int) getQuantity(CargoItemType.WEAPONS, id); }
	public void addFighters(String id, int count) { addItems(CargoItemType.FIGHTER_CHIP, id, count); }
	public void removeFighters(String id, int count) { removeItems(CargoItemType.FIGHTER_CHIP, id, count); }
	public int getNumFighters(String id) { return (int) getQuantity(CargoItemType.FIGHTER_CHIP, id); }
	public void addHullmods(String id, int count) { addItems(CargoItemType.SPECIAL, new SpecialItemData("modspec", id), count); }
	public void addSpecial(SpecialItemData data, float quantity) { addItems(CargoItemType.SPECIAL, data, quantity); }
	public void addSupplies(float quantity) { addCommodity("supplies", quantity); }
	public void removeSupplies(float quantity) { removeCommodity("supplies", quantity); }
	public float getSupplies() { return getCommodityQuantity("supplies"); }
	public void addFuel(float quantity) { addCommodity("fuel", quantity); }
	public void removeFuel(float quantity) { removeCommodity("fuel", quantity); }
	public float getFuel() { return getCommodityQuantity("fuel"); }
	public void addCrew(int quantity) { addCommodity("crew", quantity); }
	public int getCrew() { return (int) getCommodityQuantity("crew"); }
	public float getMaxCapacity() { return fleet == null ? maxCapacity : holds(false); }
	public void setMaxCapacity(float c) { maxCapacity = c; }
	public float getMaxFuel() { return fleet == null ? maxFuel : holds(true); }
	private float holds(boolean fuel) {
		float c = 0f;
		for (com.fs.starfarer.api.fleet.FleetMemberAPI m : fleet.getMembersListCopy()) if (m.getHullSpec() instanceof com.fs.starfarer.loading.HullSpec h && m.getStats() != null)
			c += fuel ? m.getStats().getFuelMod().computeEffective(h.fuel) : m.getStats().getCargoMod().computeEffective(h.cargo);
		return c;
	}
	public void setMaxFuel(float f) { maxFuel = f; }
	public float getSpaceUsed() { float u = 0; for (CargoStack s : stacks) if (!(s.getType() == CargoItemType.RESOURCES && ("fuel".equals(s.getData()) || "crew".equals(s.getData())))) u += s.getSize(); return u; }
	public float getSpaceLeft() { return Math.max(0f, getMaxCapacity() - getSpaceUsed()); }
	public int getFreeFuelSpace() { return (int) Math.max(0f, getMaxFuel() - getFuel()); }
	public List<CargoStackAPI> getStacksCopy() { return new ArrayList<>(stacks); }
	public boolean isEmpty() { return stacks.isEmpty() && (mothballed == null || mothballed.getNumMembers() == 0); }
	public void clear() { stacks.clear(); }
	public void sort() { stacks.sort(Comparator.comparing((CargoStack s) -> s.getType()).thenComparing(s -> String.valueOf(s.getData()))); }
	public void initMothballedShips(String factionId) { if (mothballed == null) mothballed = new FleetData(null); }
	public FleetDataAPI getMothballedShips() { return mothballed; }
	/**
	 * The optional name is ignored in this stub, whereas Starsector gives the mothballed ship that
	 * name.
	 */
	public void addMothballedShip(FleetMemberType type, String variantOrWingId, String optionalName) {
		initMothballedShips(null);
		mothballed.addFleetMember(Global.getFactory().createFleetMember(type, variantOrWingId));
	}
	public CargoAPI createCopy() { Cargo c = new Cargo(unlimitedStacks); c.addAll(this); c.credits.set(credits.get()); return c; }
	public void addAll(CargoAPI other) { for (CargoStackAPI s : other.getStacksCopy()) addItems(s.getType(), s.getData(), s.getSize()); }
	public String toString() { StringBuilder b = new StringBuilder(); for (CargoStack s : stacks) b.append(b.length() == 0 ? "" : ", ").append(s.getData()).append(" x").append((int) s.getSize()); return "[" + b + "]"; }
}
