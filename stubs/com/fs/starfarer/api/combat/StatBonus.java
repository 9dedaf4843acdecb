// Stand-in for com.fs.starfarer.api.combat.StatBonus from the game Starsector, written from how jc_sf calls it.
// Flat, percent and mult modifiers by id applied to a value given: (value * (1 + percent/100) + flat) * mult.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.combat.MutableStat.StatMod;
import com.fs.starfarer.api.combat.MutableStat.StatModType;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class StatBonus {
	private final HashMap<String, StatMod> flatBonuses = new LinkedHashMap<>();
	private final HashMap<String, StatMod> percentBonuses = new LinkedHashMap<>();
	private final HashMap<String, StatMod> multBonuses = new LinkedHashMap<>();

	public void modifyFlat(String id, float value) { modifyFlat(id, value, null); }
	public void modifyFlat(String id, float value, String desc) { MutableStat.put(flatBonuses, id, StatModType.FLAT, value, desc); }
	public void modifyPercent(String id, float value) { modifyPercent(id, value, null); }
	public void modifyPercent(String id, float value, String desc) { MutableStat.put(percentBonuses, id, StatModType.PERCENT, value, desc); }
	public void modifyMult(String id, float value) { modifyMult(id, value, null); }
	public void modifyMult(String id, float value, String desc) { MutableStat.put(multBonuses, id, StatModType.MULT, value, desc); }
	public void unmodify() { flatBonuses.clear(); percentBonuses.clear(); multBonuses.clear(); }
	public void unmodify(String id) { flatBonuses.remove(id); percentBonuses.remove(id); multBonuses.remove(id); }
	public void unmodifyFlat(String id) { flatBonuses.remove(id); }
	public void unmodifyPercent(String id) { percentBonuses.remove(id); }
	public void unmodifyMult(String id) { multBonuses.remove(id); }

	public StatMod getFlatBonus(String id) { return flatBonuses.get(id); }
	public StatMod getPercentBonus(String id) { return percentBonuses.get(id); }
	public StatMod getMultBonus(String id) { return multBonuses.get(id); }
	public HashMap<String, StatMod> getFlatBonuses() { return flatBonuses; }
	public HashMap<String, StatMod> getPercentBonuses() { return percentBonuses; }
	public HashMap<String, StatMod> getMultBonuses() { return multBonuses; }

	public float getFlatBonus() { return MutableStat.sum(flatBonuses); }
	public float getPercentMod() { return MutableStat.sum(percentBonuses); }
	public float getMult() { float m = 1f; for (StatMod s : multBonuses.values()) m *= s.value; return m; }
	public float computeEffective(float base) { return (base * (1f + getPercentMod() / 100f) + getFlatBonus()) * getMult(); }
	public boolean isUnmodified() { return flatBonuses.isEmpty() && percentBonuses.isEmpty() && multBonuses.isEmpty(); }

	// copies the other bonus's modifiers into this one (same ids replaced)
	public void applyMods(StatBonus other) {
		for (StatMod m : other.flatBonuses.values()) modifyFlat(m.source, m.value, m.desc);
		for (StatMod m : other.percentBonuses.values()) modifyPercent(m.source, m.value, m.desc);
		for (StatMod m : other.multBonuses.values()) modifyMult(m.source, m.value, m.desc);
	}
	public StatBonus createCopy() { StatBonus c = new StatBonus(); c.applyMods(this); return c; }
}
