/*
 * Lengthens hardpoint energy, ballistic and hybrid weapons by a percentage that grows while the
 * ship system is active. It also lowers the OP cost of large energy and ballistic weapons by a
 * flat amount. The range bonus is off for variants with jc_sf_attack.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;

public class Jc_sf_siegeTargeting extends BaseHullMod {

    public static final float OP_FLAT = 10f;
    public static final float EXTRA_PERCENT = 20f;

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Flat reductions to large-weapon OP cost; affectsOPCosts declares that this mod changes
        // costs.
        stats.getDynamic().getMod("large_energy_mod").modifyFlat(id, -OP_FLAT);
        stats.getDynamic().getMod("large_ballistic_mod").modifyFlat(id, -OP_FLAT);
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        if (!ship.hasListenerOfClass(SiegeTargetingLis.class)) {
            ship.addListener(new SiegeTargetingLis());
        }
    }


    public static class SiegeTargetingLis implements WeaponRangeModifier {

        public float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            // jc_sf_attack turns off the range bonus, while the OP reduction still applies.
            if (ship.getVariant() != null && ship.getVariant().hasHullMod("jc_sf_attack")) return 0f;
            if (weapon.getSlot() != null && weapon.getSlot().isHardpoint()
                    && (weapon.getType() == WeaponType.ENERGY || weapon.getType() == WeaponType.BALLISTIC
                    || weapon.getType() == WeaponType.HYBRID)) {
                // Scales from 1 to 2 with system effect level; at effect level 0.5 the bonus is 20
                // * 1.5 = 30%.
                float sysLv = 1f;
                if (ship != null && ship.getSystem() != null && ship.getSystem().isActive()) {
                    sysLv += ship.getSystem().getEffectLevel();
                }
                return EXTRA_PERCENT * sysLv;
            }
            return 0f;
        }

        /**
         * Only the percent bonus is used; the multiplier and flat hooks stay neutral.
         */
        public float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            return 1f;
        }

        public float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
            return 0;
        }
    }


    /**
     * Index 0 is the 20% range bonus and index 1 the 10 OP reduction.
     */
    public String getDescriptionParam(int index, HullSize hullSize) {
        if (index == 0) return Math.round(EXTRA_PERCENT) + "%";
        if (index == 1) return Math.round(OP_FLAT) + "";
        return null;
    }

    public boolean affectsOPCosts() {
        return true;
    }


}
