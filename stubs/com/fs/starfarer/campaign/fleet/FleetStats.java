// Part of the stand-in game (Starsector): a fleet's stats (MutableFleetStatsAPI), with temporary modifiers that wear off
// after their days.
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import com.fs.starfarer.util.DynamicStats;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a fleet's hyperspace fuel multiplier, burn bonus and dynamic stats. A temporary modifier
 * is tracked by source and stat; adding it again keeps the longer duration, and advance(days)
 * counts each one down and unmodifies it at zero.
 */
public class FleetStats implements MutableFleetStatsAPI {
	static class TempMod { String source; float days; MutableStat stat; TempMod(String s, float d, MutableStat st) { source = s; days = d; stat = st; } }
	private final MutableStat fuelUseHyperMult = new MutableStat(1f);
	private final StatBonus fleetwideMaxBurnMod = new StatBonus();
	private final DynamicStats dynamic = new DynamicStats();
	private final List<TempMod> temp = new ArrayList<>();

	public MutableStat getFuelUseHyperMult() { return fuelUseHyperMult; }
	public StatBonus getFleetwideMaxBurnMod() { return fleetwideMaxBurnMod; }
	public DynamicStatsAPI getDynamic() { return dynamic; }
	public void addTemporaryModMult(float durDays, String source, String desc, float value, MutableStat stat) { stat.modifyMult(source, value, desc); track(durDays, source, stat); }
	public void addTemporaryModFlat(float durDays, String source, String desc, float value, MutableStat stat) { stat.modifyFlat(source, value, desc); track(durDays, source, stat); }
	private void track(float days, String source, MutableStat stat) {
		for (TempMod t : temp) if (t.source.equals(source) && t.stat == stat) { t.days = Math.max(t.days, days); return; }
		temp.add(new TempMod(source, days, stat));
	}
	public void removeTemporaryMod(String source) { temp.removeIf(t -> { if (t.source.equals(source)) { t.stat.unmodify(source); return true; } return false; }); }
	public boolean hasMod(String source) { for (TempMod t : temp) if (t.source.equals(source)) return true; return false; }
	public void advance(float days) {
		temp.removeIf(t -> { t.days -= days; if (t.days <= 0) { t.stat.unmodify(t.source); return true; } return false; });
	}
}
