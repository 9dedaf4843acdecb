/*
 * Raises maximum combat readiness for penalised automated ships that have a gamma_core or
 * jc_sf2_core captain, as long as the player has the automated_ships skill. The flat bonus is one
 * minus the automated-ships CR bonus as a fraction, so a weaker skill bonus gives a larger mod
 * bonus. The bonus is lowered further when a supply hull mod is present. Built in as an s-mod, the
 * mod also adds a large flat recovery modifier. Compatibility checks refuse ships that carry the
 * alpha, beta, omega or neural integrator mods.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.skills.AutomatedShips;
import com.fs.starfarer.api.impl.campaign.skills.BaseSkillEffectDescription;
import com.fs.starfarer.api.impl.hullmods.Automated;

import data.scripts.Jc_asm_Util;

@Deprecated
public class Jc_auto_gamma extends BaseHullMod {

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // As an s-mod it adds a flat 1000 to the individual_ship_recovery_mod stat.
        if (this.isSMod(stats)) {
            stats.getDynamic().getMod("individual_ship_recovery_mod").modifyFlat(id, 1000.0F);
        }

        if (this.isInPlayerFleet(stats)) {
            if (this.isACREnabled(stats)) {
                stats.getMaxCombatReadiness().modifyFlat(id, getNoAutoCrFlatMod(stats), "协同系统");
            }

        }
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    }

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        return null;
    }

    /**
     * Checks run in the same order as getUnapplicableReason, so the reason shown is for the first
     * failed condition.
     */
    public boolean isApplicableToShip(ShipAPI ship) {
        if (Global.getCurrentState().equals(GameState.TITLE)) {
            return false;
        } else if (!ship.getVariant().hasHullMod("automated")) {
            return false;
        } else if (Automated.isAutomatedNoPenalty(ship)) {
            return false;
        } else if (ship.getVariant().hasHullMod("jc_auto_alpha")) {
            return false;
        } else if (ship.getVariant().hasHullMod("jc_auto_omega")) {
            return false;
        } else if (ship.getVariant().hasHullMod("neural_integrator")) {
            return false;
        } else if (ship.getVariant().hasHullMod("jc_auto_beta")) {
            return false;
        } else if (ship.getVariant().hasHullMod("jc_auto_omega_b")) {
            return false;
        } else {
            return super.isApplicableToShip(ship);

        }
    }

    public String getUnapplicableReason(ShipAPI ship) {
        if (Global.getCurrentState().equals(GameState.TITLE)) {
            return "无法在这里使用";
        } else if (!ship.getVariant().hasHullMod("automated")) {
            return "只能安装在自动化舰船上";
        } else if (Automated.isAutomatedNoPenalty(ship)) {
            return "该舰不需要额外的战备维护";
        } else if (ship.getVariant().hasHullMod("jc_auto_alpha")) {
            return "不兼容于 阿尔法级集体意识中心";
        } else if (ship.getVariant().hasHullMod("jc_auto_omega")) {
            return "不兼容于 欧米伽级虚空连接体";
        } else if (ship.getVariant().hasHullMod("neural_integrator")) {
            return "不兼容于 神经集成器";
        } else if (ship.getVariant().hasHullMod("jc_auto_beta")) {
            return "不兼容于 贝塔级控制中枢";
        } else if (ship.getVariant().hasHullMod("jc_auto_omega_b")) {
            return "不兼容于 欧米伽级虚空连接体";
        } else {
            return super.getUnapplicableReason(ship);
        }
    }

    /**
     * True only when the player has the automated_ships skill and the captain's AI core id is
     * gamma_core or jc_sf2_core.
     */
    public boolean isACREnabled(MutableShipStatsAPI stats) {
        if (!Global.getSector().getPlayerStats().hasSkill("automated_ships")) {
            return false;
        }

        FleetMemberAPI ship = stats.getFleetMember();
        String captainid = "none";
        // A missing fleet member or captain throws and leaves the id as "none", which then fails
        // the check below.
        try {
            captainid = ship.getCaptain().getAICoreId();
        } catch (Throwable e) {
        }
        if (captainid == null) return false;
        if (!captainid.equals("gamma_core") && !captainid.equals("jc_sf2_core")) return false;

        return true;
    }

    private static float getNoAutoCrFlatMod() {
        try {
            // The skill bonus is treated as a percentage, turned into a fraction and taken from 1,
            // clamped to 0–1. A bonus of 67 gives 0.33, and any exception gives 1.
            return Jc_asm_Util.limitValue(1 - getAutoSkillCR() * 0.01f, 0, 1);
        } catch (Throwable e) {
            return 1;
        }
    }


    /**
     * Returns 0 for ships with no automation penalty. When any of the four supply hull mods is
     * present, the fraction drops by 0.5, floored at 0. For example, 0.8 becomes 0.3 and 0.33
     * becomes 0.
     */
    public static float getNoAutoCrFlatMod(MutableShipStatsAPI stats) {
        if (Automated.isAutomatedNoPenalty(stats)) return 0f;
        float result = getNoAutoCrFlatMod();

        if (stats != null && stats.getVariant() != null) {
            ShipVariantAPI v = stats.getVariant();

            if (v.hasHullMod("jc_auto_supply_ship") || v.hasHullMod("jc_sf_supply_p") || v.hasHullMod("jc_sf_supply_c") || v.hasHullMod("jc_sf_supply_f")) {
                result = Jc_asm_Util.limitValue(result - 0.5f, 0, 1);
            }
        }
        return result;
    }

    /**
     * The result comes from AutomatedShips.MAX_CR_BONUS and the player fleet's automated points
     * measured against the shared threshold. It is recomputed on every call.
     */
    private static float getAutoSkillCR() {
        FleetDataAPI data = Global.getSector().getPlayerFleet().getFleetData();
        MutableCharacterStatsAPI cstats = Global.getSector().getPlayerStats();
        float bonus = 0;
        if (data.getCacheClearedOnSync().get("auto_cr") != null) {
            bonus = (Float) data.getCacheClearedOnSync().get("auto_cr");
        }
        float currValue = BaseSkillEffectDescription.getAutomatedPoints(data, cstats);
        float threshold = BaseSkillEffectDescription.AUTOMATED_POINTS_THRESHOLD;

        bonus = getThresholdBasedRoundedBonus(
                AutomatedShips.MAX_CR_BONUS,
                currValue,
                threshold);
        return bonus;
    }

    /**
     * Gives the full maxBonus while value is at or below threshold, then shrinks it in proportion
     * to threshold/value. Example with maxBonus 100, threshold 120 and value 180: 100 × 120 / 180
     * ≈ 66.7, which stays under 99 and rounds to 67.
     */
    private static float getThresholdBasedRoundedBonus(float maxBonus, float value, float threshold) {
        float bonus = maxBonus * threshold / Math.max(value, threshold);
        // Keeps a positive bonus from rounding away: anything between 0 and 1 becomes 1.
        if (bonus > 0 && bonus < 1) bonus = 1;
        if (maxBonus > 1) {
            // For maxBonus above 1, any reduced bonus is capped one below the maximum before
            // rounding. So 99.6 becomes 99 rather than 100, and the full value is reached only at
            // or under the threshold.
            if (bonus < maxBonus) bonus = Math.min(bonus, maxBonus - 1);
            bonus = Math.round(bonus);
        }
        return bonus;
    }
}
