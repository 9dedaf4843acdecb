// Stand-in for com.fs.starfarer.api.fleet.MutableFleetStatsAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.util.DynamicStatsAPI;

public interface MutableFleetStatsAPI {
	MutableStat getFuelUseHyperMult();
	StatBonus getFleetwideMaxBurnMod();
	DynamicStatsAPI getDynamic();
	void addTemporaryModMult(float durDays, String source, String desc, float value, MutableStat stat);
	void addTemporaryModFlat(float durDays, String source, String desc, float value, MutableStat stat);
	void removeTemporaryMod(String source);
	boolean hasMod(String source);
	void advance(float days);
}
