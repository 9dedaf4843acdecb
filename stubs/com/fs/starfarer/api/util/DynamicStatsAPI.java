// Stand-in for com.fs.starfarer.api.util.DynamicStatsAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;

public interface DynamicStatsAPI {
	MutableStat getStat(String id);
	StatBonus getMod(String id);
	float getValue(String id);
	float getValue(String id, float base);
}
