// Part of the stand-in game (Starsector): stats made by id on first use (ship and market dynamic stats). A stat starts
// at 1 (a multiplier, rate or resistance, as the mod's fuse rates are) unless its id names a flat amount or mod.
package com.fs.starfarer.util;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

public class DynamicStats implements DynamicStatsAPI {
	private final Map<String, MutableStat> stats = new TreeMap<>();
	private final Map<String, StatBonus> mods = new TreeMap<>();

	public MutableStat getStat(String id) { return stats.computeIfAbsent(id, k -> new MutableStat(k.endsWith("_flat") || k.endsWith("_mod") ? 0f : 1f)); }
	public StatBonus getMod(String id) { return mods.computeIfAbsent(id, k -> new StatBonus()); }
	public float getValue(String id) { return getStat(id).getModifiedValue(); }
	public Map<String, MutableStat> getStats() { return stats; }
	public Map<String, StatBonus> getMods() { return mods; }
	public float getValue(String id, float base) { MutableStat s = stats.get(id); return s == null ? base : s.getModifiedValue(); }
	public void eachMod(String prefix, BiConsumer<String, MutableStat.StatMod> f) { eachMod(prefix, stats, mods, f); }
	// the one walk over stat modifiers (these and a ship's, ShipStats.eachMod): each with its stat's name after the prefix
	public static void eachMod(String prefix, Map<String, MutableStat> stats, Map<String, StatBonus> bonuses, BiConsumer<String, MutableStat.StatMod> f) {
		stats.forEach((n, s) -> { for (Map<String, MutableStat.StatMod> m : List.of(s.getFlatMods(), s.getPercentMods(), s.getMultMods())) for (MutableStat.StatMod mod : m.values()) f.accept(prefix + n, mod); });
		bonuses.forEach((n, b) -> { for (Map<String, MutableStat.StatMod> m : List.of(b.getFlatBonuses(), b.getPercentBonuses(), b.getMultBonuses())) for (MutableStat.StatMod mod : m.values()) f.accept(prefix + n, mod); });
	}
	// a number as the launcher shows it: whole, or to two places
	public static String num(float v) { return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format(Locale.ROOT, "%.2f", v).replaceAll("0$", ""); }
	// a modifier as the launcher shows it: +flat, percent% or xmult
	public static String show(MutableStat.StatMod m) { return m.type == MutableStat.StatModType.FLAT ? (m.value < 0 ? "" : "+") + num(m.value) : m.type == MutableStat.StatModType.PERCENT ? num(m.value) + "%" : "x" + num(m.value); }
}
