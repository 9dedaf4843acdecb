// Part of the stand-in game (Starsector): what one hit did (to shields, armor, hull, and EMP).
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

public class ApplyDamageResult implements ApplyDamageResultAPI {
	public float toHull, toArmor, toShields, emp, overMaxToShields;
	public boolean dps, shieldHit;
	public DamageType type;

	public float getDamageToHull() { return toHull; }
	public float getTotalDamageToArmor() { return toArmor; }
	public float getDamageToShields() { return toShields; }
	public float getEmpDamage() { return emp; }
	public float getOverMaxDamageToShields() { return overMaxToShields; }
	public boolean isDps() { return dps; }
	public DamageType getType() { return type; }
}
