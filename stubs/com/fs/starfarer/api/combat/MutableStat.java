// Stand-in for com.fs.starfarer.api.combat.MutableStat from the game Starsector, written from how jc_sf calls it.
// A base value with flat, percent and mult modifiers by id: modified = (base * (1 + percent/100) + flat) * mult.
package com.fs.starfarer.api.combat;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MutableStat {
	public enum StatModType { PERCENT, FLAT, MULT }

	public static class StatMod {
		public String source;
		public String desc;
		public StatModType type;
		public float value;
		public StatMod(String source, StatModType type, float value) { this(source, type, value, null); }
		public StatMod(String source, StatModType type, float value, String desc) { this.source = source; this.type = type; this.value = value; this.desc = desc; }
		public String getSource() { return source; }
		public String getDesc() { return desc; }
		public StatModType getType() { return type; }
		public float getValue() { return value; }
		public String toString() { return source + ":" + type + "=" + value; }
	}

	public float base;
	private final HashMap<String, StatMod> flatMods = new LinkedHashMap<>();
	private final HashMap<String, StatMod> percentMods = new LinkedHashMap<>();
	private final HashMap<String, StatMod> multMods = new LinkedHashMap<>();

	public MutableStat(float base) { this.base = base; }

	public void modifyFlat(String id, float value) { modifyFlat(id, value, null); }
	public void modifyFlat(String id, float value, String desc) { put(flatMods, id, StatModType.FLAT, value, desc); }
	public void modifyPercent(String id, float value) { modifyPercent(id, value, null); }
	public void modifyPercent(String id, float value, String desc) { put(percentMods, id, StatModType.PERCENT, value, desc); }
	public void modifyMult(String id, float value) { modifyMult(id, value, null); }
	public void modifyMult(String id, float value, String desc) { put(multMods, id, StatModType.MULT, value, desc); }
	static void put(HashMap<String, StatMod> map, String id, StatModType type, float value, String desc) {
		StatMod m = map.get(id);
		if (m == null) map.put(id, new StatMod(id, type, value, desc)); else { m.value = value; m.desc = desc; }
	}
	public void unmodify() { flatMods.clear(); percentMods.clear(); multMods.clear(); }
	public void unmodify(String id) { flatMods.remove(id); percentMods.remove(id); multMods.remove(id); }
	public void unmodifyFlat(String id) { flatMods.remove(id); }
	public void unmodifyPercent(String id) { percentMods.remove(id); }
	public void unmodifyMult(String id) { multMods.remove(id); }

	public StatMod getFlatStatMod(String id) { return flatMods.get(id); }
	public StatMod getPercentStatMod(String id) { return percentMods.get(id); }
	public StatMod getMultStatMod(String id) { return multMods.get(id); }
	public HashMap<String, StatMod> getFlatMods() { return flatMods; }
	public HashMap<String, StatMod> getPercentMods() { return percentMods; }
	public HashMap<String, StatMod> getMultMods() { return multMods; }

	public float getFlatMod() { return sum(flatMods); }
	public float getPercentMod() { return sum(percentMods); }
	public float getMult() { float m = 1f; for (StatMod s : multMods.values()) m *= s.value; return m; }
	static float sum(HashMap<String, StatMod> map) { float r = 0f; for (StatMod s : map.values()) r += s.value; return r; }

	public float getBaseValue() { return base; }
	public void setBaseValue(float base) { this.base = base; }
	public float getModifiedValue() { return (base * (1f + getPercentMod() / 100f) + getFlatMod()) * getMult(); }
	public int getModifiedInt() { return Math.round(getModifiedValue()); }
	public boolean isUnmodified() { return flatMods.isEmpty() && percentMods.isEmpty() && multMods.isEmpty(); }

	// copies the other stat's modifiers into this one (same ids replaced)
	public void applyMods(MutableStat other) {
		for (StatMod m : other.flatMods.values()) modifyFlat(m.source, m.value, m.desc);
		for (StatMod m : other.percentMods.values()) modifyPercent(m.source, m.value, m.desc);
		for (StatMod m : other.multMods.values()) modifyMult(m.source, m.value, m.desc);
	}
	public MutableStat createCopy() { MutableStat c = new MutableStat(base); c.applyMods(this); return c; }
}
