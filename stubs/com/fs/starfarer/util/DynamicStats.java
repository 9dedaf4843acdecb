// Part of the stand-in game (Starsector): stats made by id on first use (ship and market dynamic stats). A stat starts
// at 1 (a multiplier, rate or resistance, as the mod's fuse rates are) unless its id names a flat amount or mod.
package com.fs.starfarer.util;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import java.util.Map;
import java.util.TreeMap;

public class DynamicStats implements DynamicStatsAPI {
	private final Map<String, MutableStat> stats = new TreeMap<>();
	private final Map<String, StatBonus> mods = new TreeMap<>();

	public MutableStat getStat(String id) { return stats.computeIfAbsent(id, k -> new MutableStat(k.endsWith("_flat") || k.endsWith("_mod") ? 0f : 1f)); }
	public StatBonus getMod(String id) { return mods.computeIfAbsent(id, k -> new StatBonus()); }
	public float getValue(String id) { return getStat(id).getModifiedValue(); }
	public Map<String, MutableStat> getStats() { return stats; }
	public Map<String, StatBonus> getMods() { return mods; }
	public float getValue(String id, float base) { MutableStat s = stats.get(id); return s == null ? base : s.getModifiedValue(); }
}
