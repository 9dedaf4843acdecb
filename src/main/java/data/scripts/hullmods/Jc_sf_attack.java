/*
 * Implements a ship upgrade that trades weapon range and fighter range for mobility and energy
 * damage. Before the ship is created it applies fixed stat bonuses, and it keeps the zero-flux
 * speed boost on at any flux level. After creation it strips conflicting mods. In combat a range
 * listener is attached once per ship; it cuts ballistic, energy and hybrid base range above a size
 * threshold and logs each cut by slot and size weight. Each frame that weighted average sets an
 * energy damage bonus, and the flux level scales the zero-flux boost down between two thresholds.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.weapons.Jc_sf_fuse_main;

import java.util.HashMap;
import java.util.Map;

public class Jc_sf_attack extends BaseHullMod {

    /**
     * Flat max speed bonus per hull size. The lookup is unboxed into a float, so any hull size
     * passed in must have an entry.
     */
    private static Map<HullSize, Float> speed = new HashMap<HullSize, Float>();
    static {
        speed.put(HullSize.FIGHTER, 20f);
        speed.put(HullSize.FRIGATE, 20f);
        speed.put(HullSize.DESTROYER, 15f);
        speed.put(HullSize.CRUISER, 10f);
        speed.put(HullSize.CAPITAL_SHIP, 5f);
    }

    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {

        // 常量增幅
        Jc_sf_fuse_main.getStats(stats,"jc_sf_fuse_increase").modifyPercent(id, 25f);
        // 专属增幅
        stats.getMaxSpeed().modifyFlat(id, speed.get(hullSize));
        stats.getMaxTurnRate().modifyPercent(id, 25f);
        stats.getTurnAcceleration().modifyPercent(id, 25f);
        stats.getAcceleration().modifyPercent(id, 50f);
        stats.getDeceleration().modifyPercent(id, 50f);
        stats.getFighterWingRange().modifyMult(id,0.6f);

        // 可直接零幅能加速
        stats.getAllowZeroFluxAtAnyLevel().modifyFlat(id,1f);
        // A minimum level of 2 is above any flux fraction up to 1, so the usual cutoff never ends
        // the boost. The fading is done in advanceInCombat instead.
        stats.getZeroFluxMinimumFluxLevel().modifyFlat(id,2f);
        // Together with the +100% below, the base boost stays unchanged and any other percent
        // bonus is halved. For example, an extra +50% gives (1 + 1 + 0.5) × 0.5 = 1.25, a net
        // +25%.
        stats.getZeroFluxSpeedBoost().modifyMult(id,0.5f);
        stats.getZeroFluxSpeedBoost().modifyPercent(id,100f);

        // 装有旗舰指挥系统或聚焦火控时提高能量武器伤害
        if (stats.getVariant() != null && (stats.getVariant().hasHullMod("jc_sf_ctu") || stats.getVariant().hasHullMod("jc_sf_siegeTargeting"))) {
            // This fixed 5% uses the mod id. The per-frame energy bonus in advanceInCombat uses
            // its own key, so the two stack instead of replacing each other.
            stats.getEnergyWeaponDamageMult().modifyPercent(id, 5f);
        }

    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Clears mods that isApplicableToShip rejects, in case the variant already carries them.
        ship.getVariant().removeMod("auxiliarythrusters");
        ship.getVariant().removeMod("unstable_injector");
        ship.getVariant().removeMod("safetyoverrides");
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {

        // Reusing this key each frame replaces the earlier modifier instead of piling a new one on
        // top.
        String key = "jc_sf_attack_combat";

        // 添加监听器
        if (!ship.hasListenerOfClass(SFatkLis.class)) {
            ship.addListener(new SFatkLis());
        }

        // 获取监听器
        float EWD = 0f;
        // Reads the average from the first listener only.
        for (Object listener : ship.getListeners(SFatkLis.class)) {
            SFatkLis lis = (SFatkLis) listener;
            EWD = lis.record.getAverage();
            break;
        }
        // 取0~500之间的值
        EWD = Jc_asm_Util.limitValue(EWD, 0f, 500f);

        // 集火加成
        float added = 0f;
        // Adds up to +5% scaled by the system's effect level. At full effect this doubles the
        // fixed 5% granted before ship creation.
        if (ship.getVariant() != null && ship.getVariant().hasHullMod("jc_sf_siegeTargeting")) {
            if (ship.getSystem() != null) {
                if (ship.getSystem().isActive()) {
                    added += 5f * ship.getSystem().getEffectLevel();
                }
            }
        }

        // 更新能量武器伤害加成
        ship.getMutableStats().getEnergyWeaponDamageMult().modifyPercent(key, EWD / 25f + added);

        // 更新幅能剩余阈值
        float threMin = 0f;
        // Flux level at which the boost reaches zero. Destroyers use 1.0, cruisers 0.8 and
        // capitals 0.5; every other size uses 1.2.
        float threMax = 1.2f;
        if (ship.isCapital()) threMax = 0.5f;
        else if (ship.isCruiser()) threMax = 0.8f;
        else if (ship.isDestroyer()) threMax = 1f;

        // 精英操舰技术提高剩余阈值下限
        if (ship.getCaptain() != null && ship.getCaptain().getStats() != null) {
            // With elite helmsmanship the boost stays full up to half the fade-out level. threMax
            // − threMin is therefore never zero.
            if (ship.getCaptain().getStats().getSkillLevel("helmsmanship") >= 2f) {
                threMin = threMax / 2f;
            }
        }

        // 是否获得加速效果
        float mult = 0f;
        float fl = ship.getFluxLevel();
        // Linear fade between the two levels. A cruiser without the skill at flux 0.4 gets 1 −
        // 0.4/0.8 = 0.5. At the 1.2 limit, flux 1.0 still leaves about 0.17.
        if (fl <= threMin) mult = 1f;
        else if (fl < threMax) {
            mult = 1f - ((fl - threMin) / (threMax - threMin));
        }

        // 更新0幅加速
        ship.getMutableStats().getZeroFluxSpeedBoost().modifyMult(key, mult);

    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {

        // Each "{%s}" is filled with a highlighted argument, and the "-" acts as a bullet. The
        // figures are fixed text, so they must be kept in step with the stat code above.
        tooltip.addSectionHeading("基础效果", Alignment.MID, 8f);
        tooltip.addPara("{%s}融合累积速率提高{%s}.", 6f, Misc.getPositiveHighlightColor(), "-","25%");
        tooltip.addPara("{%s}最大航速提高{%s}/{%s}/{%s}/{%s}.", 6f, Misc.getPositiveHighlightColor(), "-","20","15","10","5");
        tooltip.addPara("{%s}舰船转向能力提高{%s}.", 6f, Misc.getPositiveHighlightColor(),"-", "25%");
        tooltip.addPara("{%s}舰船加减速能力提高{%s}.", 6f, Misc.getPositiveHighlightColor(),"-", "50%");
        tooltip.addPara("{%s}战机最大交战范围降低{%s}.", 6f, Misc.getNegativeHighlightColor(), "-","40%");

        tooltip.addSectionHeading("增强驱动", Alignment.MID, 8f);
        tooltip.addPara("{%s}零幅能加速将始终激活，但效果会随自身幅能水平提高而线性衰减，衰减至零所需的幅能水平为{%s}/{%s}/{%s}/{%s}.", 6f, Misc.getPositiveHighlightColor(), "-","120%","100%","80%","50%");
        tooltip.addPara("{%s}所有额外的零幅能加速增益效果减半.", 6f, Misc.getNegativeHighlightColor(), "-");
        tooltip.addPara("{%s}若驾驶者拥有精英操舵技术，则效果开始衰减所需的幅能水平改为完全衰减所需幅能水平的一半.", 6f, Misc.getPositiveHighlightColor(), "-");

        tooltip.addSectionHeading("武器重调", Alignment.MID, 8f);
        tooltip.addPara("{%s}实弹与能量武器基础射程超过{%s}/{%s}/{%s}的部分降至零.", 6f, Misc.getNegativeHighlightColor(), "-","400","450","500");
        tooltip.addPara("{%s}依据上述效果实际降低的射程的加权平均值，提高能量武器造成的伤害，倍率为每{%s}单位射程提高{%s}伤害加成，至多提高{%s}.", 6f, Misc.getPositiveHighlightColor(), "-","25","1%","20%");
        tooltip.addPara("{%s}计算均值时，依据武器大小权重分别为{%s}/{%s}/{%s}，没有被降低射程的武器也会按降低零单位射程计入.", 6f, Misc.getPositiveHighlightColor(), "-","1","2","4");

        tooltip.addSectionHeading("不兼容的船插", Alignment.MID, 8f);
        tooltip.addPara("{%s}与辅助推进器，不稳定喷射器，重构引擎能源系统，安全协议超驰不兼容.", 6f, Misc.getNegativeHighlightColor(), "-");

        // Shown only for a real ship. If both mods are present, jc_sf_ctu takes precedence.
        if (!isForModSpec) {
            if (ship != null && ship.getVariant() != null) {
                if (ship.getVariant().hasHullMod("jc_sf_ctu")) {
                    tooltip.addSectionHeading("效果修正", Alignment.MID, 8f);
                    tooltip.addPara("{%s}旗舰指挥系统的射程增益不再生效.", 6f, Misc.getNegativeHighlightColor(), "-");
                    tooltip.addPara("{%s}能量武器伤害提高{%s}.", 6f, Misc.getPositiveHighlightColor(),"-","5%");
                } else if (ship.getVariant().hasHullMod("jc_sf_siegeTargeting")) {
                    tooltip.addSectionHeading("效果修正", Alignment.MID, 8f);
                    tooltip.addPara("{%s}集中型火控系统的射程增益不再生效.", 6f, Misc.getNegativeHighlightColor(), "-");
                    tooltip.addPara("{%s}能量武器伤害提高{%s}，战术系统激活时效果翻倍.", 6f, Misc.getPositiveHighlightColor(),"-","5%");
                }
            }
        }

    }

    /**
     * Needs jc_sf_base and rejects the sibling protocols and the listed engine mods.
     */
    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // 仅与幽灵部队槽可以兼容
        if (ship.getVariant().hasHullMod("jc_sf_base")
                && !ship.getVariant().hasHullMod("jc_sf_defence")
                && !ship.getVariant().hasHullMod("jc_sf_balance")
                && !ship.getVariant().hasHullMod("auxiliarythrusters")
                && !ship.getVariant().hasHullMod("unstable_injector")
                && !ship.getVariant().hasHullMod("safetyoverrides")
                && !ship.getVariant().hasHullMod("jc_auto_ats")
        ) {
            return true;
        }
        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        // Checks run in order. The final fallback covers a sibling protocol (jc_sf_defence or
        // jc_sf_balance) already installed.
        if (!ship.getVariant().hasHullMod("jc_sf_base")) {
            return "仅能安装于 幽灵部队 舰船上";
        } else if (ship.getVariant().hasHullMod("auxiliarythrusters")) {
            return "不兼容于 辅助推进器";
        } else if (ship.getVariant().hasHullMod("unstable_injector")) {
            return "不兼容于 不稳定喷射器";
        } else if (ship.getVariant().hasHullMod("safetyoverrides")) {
            return "不兼容于 安全协议超驰";
        } else if (ship.getVariant().hasHullMod("jc_auto_ats")) {
            return "不兼容于 重构引擎能源系统";
        } else {
            return "只能安装一种升级协议";
        }
    }

    // 监听器
    private static class SFatkLis implements WeaponBaseRangeModifier{

        /**
         * Collects each weapon's cut range, keyed by slot id and weighted by size. advanceInCombat
         * reads its average.
         */
        public Jc_asm_Util.WeightedAverage record = new Jc_asm_Util.WeightedAverage();

        @Override
        public float getWeaponBaseRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            // Returning a neutral percent (0) and mult (1) means only the flat modifier changes
            // range.
            return 0;
        }

        @Override
        public float getWeaponBaseRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            return 1;
        }

        @Override
        public float getWeaponBaseRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {

            // Missiles and other weapon types are neither cut nor recorded.
            if (weapon.getType() == WeaponAPI.WeaponType.ENERGY || weapon.getType() == WeaponAPI.WeaponType.BALLISTIC || weapon.getType() == WeaponAPI.WeaponType.HYBRID) {
                // 最大射程
                float max = weapon.getSpec().getMaxRange();
                // 降到零的射程值获取
                float thre = 500f;
                // Large weapons, and any size that is neither small nor medium, use threshold 500
                // and weight 4.
                float weight = 4f;
                if (weapon.getSize() == WeaponAPI.WeaponSize.SMALL) {
                    thre = 400f;
                    weight = 1f;
                } else if (weapon.getSize() == WeaponAPI.WeaponSize.MEDIUM) {
                    thre = 450f;
                    weight = 2f;
                }
                // The negative flat mod brings base range down to the threshold. A medium weapon
                // with range 700 gets −250, ending at 450, and logs 250 with weight 2. Weapons
                // already within the threshold log 0, which pulls the average down.
                if (max > thre) {
                    if (weapon.getSlot() != null) record.addUnit(weapon.getSlot().getId(), max - thre, weight);
                    return thre - max;
                } else {
                    if (weapon.getSlot() != null) record.addUnit(weapon.getSlot().getId(), 0F, weight);
                }
            }

            return 0;
        }
    }
}
