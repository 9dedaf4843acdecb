/*
 * A market subclass that keeps a second, transient set of immigration modifiers next to the
 * persistent ones. Its getStarSystem falls back to a system object built from the containing
 * location. Its serialization hooks write a clone with commodities cleared and, when reading back,
 * rebuild the transient set and reset the commodities.
 */
package data.scripts.world.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketImmigrationModifier;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.econ.Market;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class Jc_sf_MovingBaseMarket extends Market {
	/**
	 * Transient, so this set is left out of serialization; readResolve must recreate it or the
	 * modifier methods would hit a null set.
	 */
	private transient LinkedHashSet<MarketImmigrationModifier> TimOverride = new LinkedHashSet<>();

	public Jc_sf_MovingBaseMarket(String id, String name, int size) {
		super(id, name, size, (Economy)Global.getSector().getEconomy());
	}

	@Override
	public StarSystemAPI getStarSystem() {
		StarSystemAPI result = super.getStarSystem();
		if (result==null) {
			LocationAPI core = getContainingLocation();
			if (core!=null) {result=new Jc_sf_MovingBaseSystem(core);}
		}
		return result;
	}

	/**
	 * Java calls this after deserialization. It restores the empty modifier set, clears the
	 * commodities and calls getAllCommodities for its side effect, discarding the result.
	 */
	private Object readResolve() {
		TimOverride = new LinkedHashSet<>();
		clearCommodities();
		getAllCommodities();
		return this;
	}
	/**
	 * Java serializes the returned object in place of this one, so the live market keeps its
	 * commodities while the written clone has none.
	 */
	private Object writeReplace() {
		Market obj = this.clone();
		obj.clearCommodities();
		return obj;
	}
	public LinkedHashSet<MarketImmigrationModifier> getTransientImmigrationModifiers() {
		return TimOverride;
	}
	public void addTransientImmigrationModifier(MarketImmigrationModifier modifier) {
		TimOverride.add(modifier);
	}
	public void removeTransientImmigrationModifier(MarketImmigrationModifier modifier) {
		TimOverride.remove(modifier);
	}
	/**
	 * Persistent modifiers come first, then transient ones in insertion order. A modifier present
	 * in both collections appears twice.
	 */
	public List<MarketImmigrationModifier> getAllImmigrationModifiers() {
		List<MarketImmigrationModifier> result = new ArrayList<>();
		result.addAll(getImmigrationModifiers());
		result.addAll(getTransientImmigrationModifiers());
		return result;
	}


	public static MarketAPI create(String id, String name, int size) {
		return new Jc_sf_MovingBaseMarket(id,name,size);
	}
}
