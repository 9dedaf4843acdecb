/*
 * Refills ammo once per ship per combat, using a custom-data flag to avoid repeating. Ballistic
 * and energy weapons are eligible, and missiles are too when the mod is an s-mod.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_sf_extraammo extends BaseHullMod {

	public static final String KEY = "jc_sf_extraammo_record";

	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		// The flag is written after the first pass, so every later frame returns here.
		if (ship.getCustomData().containsKey(KEY)) return;
		boolean s = isSMod(ship);
		for (WeaponAPI weapon : ship.getAllWeapons()) {
			boolean be = (weapon.getType() == WeaponAPI.WeaponType.BALLISTIC || weapon.getType() == WeaponAPI.WeaponType.ENERGY);
			// A weapon is skipped unless it is ballistic or energy, or it is a missile on an
			// s-modded ship.
			if (!be && (!s || weapon.getType() != WeaponAPI.WeaponType.MISSILE)) continue;
			if (!weapon.usesAmmo() || weapon.getSpec() == null) continue;

			int max = weapon.getSpec().getMaxAmmo();
			int add = max;
			if (max <= 0) continue;
			
            // 导弹只额外补充一半载弹量，小型导弹至少补充 1 发
			if (!be) {
				// Missiles get half their max, rounded down. Max 3 adds 1, and a small missile
				// with max 1 is raised from 0 to 1.
				add = Math.round((float)Math.floor(add/2.0));
				if (add == 0 && weapon.getSize() == WeaponAPI.WeaponSize.SMALL) add = 1;
			}
			
			int curr = weapon.getAmmo();
			// The total is capped at twice max. With max 10 and 10 loaded, the result is 20.
			int set = Math.min(curr + add, max * 2);
			if (set <= curr) continue;
			weapon.setAmmo(set);
		}
		ship.setCustomData(KEY, true);
	}

}
