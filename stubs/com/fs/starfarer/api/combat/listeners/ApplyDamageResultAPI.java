// Stand-in for com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.DamageType;

public interface ApplyDamageResultAPI {
	float getDamageToHull();
	float getTotalDamageToArmor();
	float getDamageToShields();
	float getEmpDamage();
	float getOverMaxDamageToShields();
	boolean isDps();
	DamageType getType();
}
