/*
 * Gives automated hulls faster projectiles and a size-scaled range bonus for one weapon group.
 * When the variant has the automated hull mod, energy and ballistic projectile speed and missile
 * max speed rise by 15 percent. The range bonus goes to whichever of ballistic or energy weapons
 * has the longer ordnance-cost-weighted mean range among fitted non-point-defense weapons. As an
 * S-mod on such a hull it also raises weapon and beam turn rate. The tooltip section reruns the
 * same weighting to say which group is boosted, and the mod fits only automated hulls without
 * jc_sf_balance.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.HashMap;
import java.util.Map;

public class Jc_auto_itu extends BaseHullMod {
    /**
     * Range bonus percent per hull size, keyed by HullSize and stored as Float, so every lookup
     * casts back; fighters get 0 and the four ship sizes 4, 6, 8 and 10.
     */
    private static Map mag1 = new HashMap();
    /**
     * Percent added to projectile speeds and missile max speed; the description text at index 1 is
     * a separate literal and does not follow this value.
     */
    private static final float AMMO_SPEED = 15f;
    /**
     * Percent turn-rate bonus for all weapons and for beams, granted only as an S-mod; the S-mod
     * description shows its own literal.
     */
    private static final float WEAPON_TURN = 40f;

    static {
        mag1.put(HullSize.FIGHTER, 0f);
        mag1.put(HullSize.FRIGATE, 4f);
        mag1.put(HullSize.DESTROYER, 6f);
        mag1.put(HullSize.CRUISER, 8f);
        mag1.put(HullSize.CAPITAL_SHIP, 10f);
    }

    @Override
    public String getDescriptionParam(int index, HullSize hullSize) {
        // Joins the four ship-size values, truncated to int, into "4%/6%/8%/10%"; fighters are
        // left out.
        if (index == 0) return ((Float) mag1.get(HullSize.FRIGATE)).intValue() + "%/" + ((Float) mag1.get(HullSize.DESTROYER)).intValue() + "%/" + ((Float) mag1.get(HullSize.CRUISER)).intValue() + "%/" + ((Float) mag1.get(HullSize.CAPITAL_SHIP)).intValue() + "%";
        if (index == 1) return "15%";
        return null;
    }

    public String getSModDescriptionParam(int index, HullSize hullSize) {
        if (index == 0) return "40%";
        return null;
    }

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // The S-mod turn bonus also needs the automated hull mod, so an S-mod copy on another hull
        // gives nothing.
        if (isSMod(stats) && stats.getVariant().hasHullMod("automated")) {
            stats.getWeaponTurnRateBonus().modifyPercent(id, WEAPON_TURN);
            stats.getBeamWeaponTurnRateBonus().modifyPercent(id, WEAPON_TURN);
        }
        if (stats.getVariant().hasHullMod("automated")) {
            stats.getEnergyProjectileSpeedMult().modifyPercent(id, AMMO_SPEED);
            stats.getBallisticProjectileSpeedMult().modifyPercent(id, AMMO_SPEED);
            stats.getMissileMaxSpeedBonus().modifyPercent(id, AMMO_SPEED);
            // Running sums for energy (w_range, w_count) and ballistic (w_range2, w_count2)
            // weapons: ordnance cost times max range, and ordnance cost alone, so dividing later
            // yields a cost-weighted mean range.
            float w_range = 0f, w_count = 0f, w_range2 = 0f, w_count2 = 0f;
            for (String sl : stats.getVariant().getFittedWeaponSlots()) {
                if (stats.getVariant().getWeaponSpec(sl) != null) {
                    WeaponSpecAPI csa = stats.getVariant().getWeaponSpec(sl);
                    // Point-defense weapons are left out of both means, and weapons of any other
                    // type fall through without being counted.
                    if (csa.getAIHints().contains(WeaponAPI.AIHints.PD)) continue;
                    if (csa.getType() == WeaponAPI.WeaponType.ENERGY) {
                        // Weapons without a positive range are skipped so they cannot pull the
                        // mean down.
                        if (csa.getMaxRange() <= 0) continue;
                        w_range += csa.getOrdnancePointCost(null) * csa.getMaxRange();
                        w_count += csa.getOrdnancePointCost(null);
                    } else if (csa.getType() == WeaponAPI.WeaponType.BALLISTIC) {
                        if (csa.getMaxRange() <= 0) continue;
                        w_range2 += csa.getOrdnancePointCost(null) * csa.getMaxRange();
                        w_count2 += csa.getOrdnancePointCost(null);
                    }
                }
            }
            // With no qualifying weapon there is no range bonus, though the speed bonuses above
            // are already applied.
            if (w_count == 0 && w_count2 == 0) return;
            else if (w_count == 0) {
                // Only ballistics qualified, so they get the bonus without comparing means.
                stats.getBallisticWeaponRangeBonus().modifyPercent(id, ((Float) mag1.get(hullSize)).floatValue());
                return;
            } else if (w_count2 == 0) {
                stats.getEnergyWeaponRangeBonus().modifyPercent(id, ((Float) mag1.get(hullSize)).floatValue());
                return;
            }
            // Example: energy at 10 OP and 600 range plus 5 OP and 900 gives (6000 + 4500) / 15 =
            // 700; ballistic at 8 OP and 800 gives 800, so ballistics get the bonus. On a tie
            // energy wins.
            w_range2 /= w_count2;
            w_range /= w_count;
            if (w_range2 > w_range) stats.getBallisticWeaponRangeBonus().modifyPercent(id, ((Float) mag1.get(hullSize)).floatValue());
            else stats.getEnergyWeaponRangeBonus().modifyPercent(id, ((Float) mag1.get(hullSize)).floatValue());
        }
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        // Nothing is added for the hull-mod spec view or when no ship or variant is at hand.
        if (!isForModSpec && ship != null && ship.getVariant() != null) {
            // Repeats the weighting from applyEffectsBeforeShipCreation so the text names the
            // group that actually got the bonus; the two passes must be changed together.
            float w_range = 0f, w_count = 0f, w_range2 = 0f, w_count2 = 0f;
            for (String sl : ship.getVariant().getFittedWeaponSlots()) {
                if (ship.getVariant().getWeaponSpec(sl) != null) {
                    WeaponSpecAPI csa = ship.getVariant().getWeaponSpec(sl);
                    if (csa.getAIHints().contains(WeaponAPI.AIHints.PD)) continue;
                    if (csa.getType() == WeaponAPI.WeaponType.ENERGY) {
                        if (csa.getMaxRange() <= 0) continue;
                        w_range += csa.getOrdnancePointCost(null) * csa.getMaxRange();
                        w_count += csa.getOrdnancePointCost(null);
                    } else if (csa.getType() == WeaponAPI.WeaponType.BALLISTIC) {
                        if (csa.getMaxRange() <= 0) continue;
                        w_range2 += csa.getOrdnancePointCost(null) * csa.getMaxRange();
                        w_count2 += csa.getOrdnancePointCost(null);
                    }
                }
            }
            if (w_count == 0 && w_count2 == 0) return;
            else if (w_count == 0) {
                // Each paragraph uses the same format string with a highlighted argument; the
                // argument here and in the ballistic-wins branch below is the one tied to
                // ballistic weapons, the other to energy.
                tooltip.addPara("\u5f53\u524d\u63d0\u9ad8\u4e86{%s}\u7684\u5c04\u7a0b.", 8f, Misc.getHighlightColor(), "\u5b9e\u5f39\u6b66\u5668");
                return;
            } else if (w_count2 == 0) {
                tooltip.addPara("\u5f53\u524d\u63d0\u9ad8\u4e86{%s}\u7684\u5c04\u7a0b.", 8f, Misc.getHighlightColor(), "\u80fd\u91cf\u6b66\u5668");
                return;
            }
            w_range2 /= w_count2;
            w_range /= w_count;
            if (w_range2 > w_range) tooltip.addPara("\u5f53\u524d\u63d0\u9ad8\u4e86{%s}\u7684\u5c04\u7a0b.", 8f, Misc.getHighlightColor(), "\u5b9e\u5f39\u6b66\u5668");
            else tooltip.addPara("\u5f53\u524d\u63d0\u9ad8\u4e86{%s}\u7684\u5c04\u7a0b.", 8f, Misc.getHighlightColor(), "\u80fd\u91cf\u6b66\u5668");
        }
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // Needs the automated hull mod and rejects hulls carrying jc_sf_balance.
        if (ship.getVariant().hasHullMod("automated") && !ship.getVariant().hasHullMod("jc_sf_balance")) return true;
        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        // Checks run in the same order as isApplicableToShip, returning null once neither blocks.
        if (!ship.getVariant().hasHullMod("automated")) return "\u53ea\u80fd\u5b89\u88c5\u5728\u81ea\u52a8\u5316\u8230\u8239\u4e0a";
        if (ship.getVariant().hasHullMod("jc_sf_balance")) return "\u4e0d\u517c\u5bb9\u4e8e SF-\u706b\u70ae\u534f\u8bae";
        return null;
    }
}
