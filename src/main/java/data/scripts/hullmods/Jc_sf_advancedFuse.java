/*
 * Scales three fuse stats, each fetched by key through Jc_sf_fuse_main.getStats, before the ship
 * is built. When the mod is an S-mod, it also attaches a range listener after creation, which is
 * then asked per weapon for base range changes. The description parameters restate the same
 * numbers as text.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;

import data.scripts.weapons.Jc_sf_fuse_main;

public class Jc_sf_advancedFuse extends BaseHullMod {

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // The 0.9 multiplier on the target stat applies only when the variant also carries
        // jc_sf_base, and a null variant skips it.
        if (stats.getVariant() != null && stats.getVariant().hasHullMod("jc_sf_base")) {
            Jc_sf_fuse_main.getStats(stats, "jc_sf_fuse_target").modifyMult(id, ((float) 0.9));
        }

        // The increase stat gets +15 percent and the decrease stat is scaled by 0.85, which are
        // the two 15% figures in the description.
        Jc_sf_fuse_main.getStats(stats, "jc_sf_fuse_increase").modifyPercent(id, 15);
        Jc_sf_fuse_main.getStats(stats, "jc_sf_fuse_decrease").modifyMult(id, 0.85F);
    }
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // The class check stops a second application on the same ship from adding a duplicate
        // listener.
        if (this.isSMod(ship) && !ship.hasListenerOfClass(SFuseWeaponRange.class)) {
            ship.addListener(new SFuseWeaponRange());
        }
    }
    public static class SFuseWeaponRange implements WeaponBaseRangeModifier {
        public float getWeaponBaseRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            // A percent of 0 and a multiplier of 1 leave range unchanged, so only the flat bonus
            // acts.
            return 0.0F;
        }

        public float getWeaponBaseRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            return 1.0F;
        }

        public float getWeaponBaseRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
            // Built-in slots fall through the empty branch to 0, and otherwise only energy or
            // ballistic fuse weapons get a flat 100.
            if (weapon.getSlot() != null && weapon.getSlot().isBuiltIn()){
            } else if (weapon.getType() == WeaponAPI.WeaponType.ENERGY || weapon.getType() == WeaponAPI.WeaponType.BALLISTIC) {
                if (Jc_sf_fuse_main.isFuseWeapon(weapon.getSpec())) {
                    return 100f;
                }
            }
            return 0f;
        }
    }

    @Override
    public String getDescriptionParam(final int index, final ShipAPI.HullSize hullSize) {
        // Index 2 is the 0.9 target multiplier, shown as 10%, and any index past 2 gets null.
        if (index == 0) {
            return "15%";
        }
        if (index == 1) {
            return "15%";
        }
        if (index == 2) {
            return "10%";
        }
        return null;
    }

    @Override
    public String getSModDescriptionParam(final int index, final ShipAPI.HullSize hullSize) {
        if (index == 0) {
            return "100";
        }
        return null;
    }
}
