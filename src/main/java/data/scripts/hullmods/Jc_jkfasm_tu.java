/*
 * Gives a module's ballistic and energy weapons extra range when its parent station has the
 * dedicated_targeting_core or targetingunit hullmod. advanceInCombat adds a weapon range listener
 * once, and the listener's flat bonus is RANGE_PERCENT of the weapon's base range, capped at
 * RANGE_FLAT.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;

public class Jc_jkfasm_tu extends BaseHullMod{
	
	public static final float RANGE_PERCENT = 40F;
	public static final float RANGE_FLAT = 300F;
	
  public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {}
  
  public void advanceInCombat(ShipAPI ship, float amount) {
    if(ship.hasListenerOfClass(Jc_jkfasmtu_wrm.class)) return;
    // If there is no parent, or the parent lacks both hullmods, nothing is added and the check
    // repeats the next frame.
    if(ship.getParentStation() == null || ship.getParentStation().getVariant() == null) return;
    ShipVariantAPI v = ship.getParentStation().getVariant();
    if(v.hasHullMod("dedicated_targeting_core") || v.hasHullMod("targetingunit")) {
      ship.addListener(new Jc_jkfasmtu_wrm());
    }
  }
	
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
	{
		if (index == 0) return ((int)RANGE_PERCENT)+"%";
		if (index == 1) return ((int)RANGE_FLAT)+"";
        return null;
	}
	
	public class Jc_jkfasmtu_wrm implements WeaponRangeModifier {

        /**
         * The percent and multiplier values are neutral, so only the flat bonus changes range.
         */
        @Override
        public float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            return 0f;
        }

        @Override
        public float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            return 1f;
        }

        @Override
        public float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
          // Missile and other weapon types get no bonus.
          if(weapon.getSpec().getType() != WeaponAPI.WeaponType.ENERGY &&
             weapon.getSpec().getType() != WeaponAPI.WeaponType.BALLISTIC) return 0F;
          // Example: a base range of 600 gives 240 extra; 900 would give 360 but is capped at 300.
          return Math.min(RANGE_FLAT, weapon.getSpec().getMaxRange() * RANGE_PERCENT / 100F);
        }
	    
	}
}
