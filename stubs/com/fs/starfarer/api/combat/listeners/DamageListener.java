// Stand-in for com.fs.starfarer.api.combat.listeners.DamageListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.CombatEntityAPI;

public interface DamageListener {
	void reportDamageApplied(Object source, CombatEntityAPI target, ApplyDamageResultAPI result);
}
