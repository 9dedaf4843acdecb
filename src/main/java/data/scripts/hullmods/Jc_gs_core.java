/*
 * Turns upgrade levels held by Jc_guardianstart_EFS into ship effects and tooltip text for one
 * hull mod. Before the ship exists, it reads the levels for slots 1, 3, 4, 7 and 8 and sets stat
 * modifiers under the mod id. When the count of level-3 upgrades is over the allowed maximum, it
 * also adds a flux penalty under a second key. After creation, it reads slots 1, 2, 4, 7 and 8 to
 * add or remove permanent built-in mods and to set the shield type, while the tooltip reads slots
 * 1 to 8 and ends with the same overflow check. The class keeps no state of its own: every call
 * asks for the levels again, so stats, built-ins and text follow whatever the levels are at call
 * time.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.campaign.customstart.Jc_guardianstart_EFS;

import java.awt.Color;

public class Jc_gs_core extends BaseHullMod {

    // =========================================================================
    // ✅ 常量定义区 (UI 排版)
    // =========================================================================
    public static final float PAD = 4f;
    /**
     * PAD (4) spaces the paragraph inside each image row, and PAD2 spaces the finished rows and
     * the overflow warning.
     */
    public static final float PAD2 = 5f;
    /**
     * Width of the icon passed to every beginImageWithText call.
     */
    public static final float IMG_WITH = 40f;

    /**
     * TITLE colours the titles for levels 0 to 2, and TITLE_V3 (green) marks the titles for level
     * 3.
     */
    public static final Color TITLE = new Color(70, 235, 235, 255);
    public static final Color TITLE_V3 = new Color(70, 235, 70, 255);

    /**
     * Each branch below compares a level with exact values. For targeting and systems, any value
     * that is not 0 or 3 takes the else branch. For flux and hull, any value that is not 0, 1 or 2
     * (negatives included) takes the last branch, which is the level-3 branch.
     */
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // ✅ 大幅提高舰船被击毁后的回收几率
        stats.getDynamic().getMod("individual_ship_recovery_mod").modifyFlat(id, 1000f);

        int targetingLevel = Jc_guardianstart_EFS.getUpgradeLevel(1);
        int systemsLevel = Jc_guardianstart_EFS.getUpgradeLevel(3);
        int shieldLevel = Jc_guardianstart_EFS.getUpgradeLevel(4);
        int fluxLevel = Jc_guardianstart_EFS.getUpgradeLevel(7);
        int hullLevel = Jc_guardianstart_EFS.getUpgradeLevel(8);

        // 计算超额部件惩罚
        int current3 = Jc_guardianstart_EFS.getCurrentLevel3Public();
        int max3 = Jc_guardianstart_EFS.getMaxLevel3();
        // The number of level-3 upgrades over the cap. For example, current 5 and max 3 give an
        // overflow of 2, so flux is cut to a quarter, while an overflow of exactly 1 halves it.
        int overflow = current3 - max3;
        // A separate key lets the penalty stack with the flux-level multiplier set under id
        // instead of replacing it. Flux level 0 with an overflow of 1 leaves capacity at 0.7 × 0.5
        // = 0.35 of base.
        String penaltyId = id + "_overload";

        // When overflow is zero or negative, no modifier is written under penaltyId.
        if (overflow > 0) {
            if (overflow == 1) {
                stats.getFluxCapacity().modifyMult(penaltyId, 0.5f);
                stats.getFluxDissipation().modifyMult(penaltyId, 0.5f);
            } else {
                stats.getFluxCapacity().modifyMult(penaltyId, 0.25f);
                stats.getFluxDissipation().modifyMult(penaltyId, 0.25f);
            }
        }

        // 1. 定位系统逻辑
        if (targetingLevel == 3) {
            // A multiplier of 0.95 makes ballistic and energy weapons cost 5% less flux to fire,
            // and turret turn rate gains 25 percent; the tooltip for level 3 states the same
            // values.
            stats.getBallisticWeaponFluxCostMod().modifyMult(id, 0.95f);
            stats.getEnergyWeaponFluxCostMod().modifyMult(id, 0.95f);
            stats.getWeaponTurnRateBonus().modifyPercent(id, 25f);
        } else {
            // Clears any of these modifiers this mod holds under id, so a level below 3 carries no
            // targeting bonus.
            stats.getBallisticWeaponFluxCostMod().unmodify(id);
            stats.getEnergyWeaponFluxCostMod().unmodify(id);
            stats.getWeaponTurnRateBonus().unmodify(id);
        }

        // 2. 战术系统逻辑
        if (systemsLevel == 0) {
            // Scaling system charge regeneration by zero means spent charges do not come back
            // during a battle, which the level-0 tooltip describes as a single use per battle.
            stats.getSystemRegenBonus().modifyMult(id, 0f);
            stats.getSystemUsesBonus().unmodify();
        } else if (systemsLevel == 3) {
            stats.getSystemRegenBonus().unmodify(id);
            // Level 3 adds two flat uses to the ship system and lifts the regeneration block.
            stats.getSystemUsesBonus().modifyFlat(id, 2f);
        } else {
            stats.getSystemRegenBonus().unmodify(id);
            stats.getSystemUsesBonus().unmodify();
        }

        // 3. 护盾核心逻辑 (这里只处理数值，护盾类型在舰船创建后处理)
        if (shieldLevel == 0) {
            // Adds 0.2 flat to the multiplier on damage the shield takes, so shields generate more
            // flux per hit. Level 3 subtracts the same amount, and levels 1 and 2 clear it.
            stats.getShieldDamageTakenMult().modifyFlat(id, 0.2f);
        } else if (shieldLevel == 3) {
            stats.getShieldDamageTakenMult().modifyFlat(id, -0.2f);
        } else {
            stats.getShieldDamageTakenMult().unmodify(id);
        }

        // 4. 幅能管道逻辑
        if (fluxLevel == 0) {
            // Flux capacity and dissipation are scaled by 0.7 at level 0 and 0.85 at level 1. For
            // example, 10000 capacity becomes 7000 or 8500.
            stats.getFluxCapacity().modifyMult(id, 0.7f);
            stats.getFluxDissipation().modifyMult(id, 0.7f);
        } else if (fluxLevel == 1) {
            stats.getFluxCapacity().modifyMult(id, 0.85f);
            stats.getFluxDissipation().modifyMult(id, 0.85f);
        } else if (fluxLevel == 2) {
            stats.getFluxCapacity().unmodify(id);
            stats.getFluxDissipation().unmodify(id);
        } else {
            // At level 3 the capacity multiplier is dropped, dissipation returns to unmodified,
            // and a flat 1000 is added to capacity.
            stats.getFluxCapacity().unmodifyMult(id);
            stats.getFluxDissipation().unmodify(id);
            stats.getFluxCapacity().modifyFlat(id, 1000f);
        }

        // 5. 结构装甲逻辑
        if (hullLevel == 0) {
            // Hull and armor follow the same steps as flux: 0.7 at level 0, 0.85 at level 1, and
            // unmodified at levels 2 and 3.
            stats.getHullBonus().modifyMult(id, 0.7f);
            stats.getArmorBonus().modifyMult(id, 0.7f);
        } else if (hullLevel == 1) {
            stats.getHullBonus().modifyMult(id, 0.85f);
            stats.getArmorBonus().modifyMult(id, 0.85f);
        } else if (hullLevel == 2) {
            stats.getHullBonus().unmodify(id);
            stats.getArmorBonus().unmodify(id);
            stats.getDynamic().getMod("electronic_warfare_flat").unmodify(id);
        } else {
            stats.getHullBonus().unmodify(id);
            stats.getArmorBonus().unmodify(id);
            // Adds 3 flat to the dynamic electronic-warfare stat, which the level-3 tooltip
            // presents as 3% electronic warfare strength.
            stats.getDynamic().getMod("electronic_warfare_flat").modifyFlat(id, 3.0f);
        }
    }

    /**
     * Works on the variant's permanent mods and shield, which exist only once the ship is built.
     */
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        int targetingLevel = Jc_guardianstart_EFS.getUpgradeLevel(1);
        int missileLevel = Jc_guardianstart_EFS.getUpgradeLevel(2);
        int shieldLevel = Jc_guardianstart_EFS.getUpgradeLevel(4);
        int fluxLevel = Jc_guardianstart_EFS.getUpgradeLevel(7);
        int hullLevel = Jc_guardianstart_EFS.getUpgradeLevel(8);

        // --- 核心逻辑控制 ---

        if (targetingLevel == 0) {
            // Each higher branch removes the built-ins that lower branches add, so after an
            // upgrade the variant carries a single targeting built-in. Levels 2 and 3 both install
            // advancedcore.
            ship.getVariant().addPermaMod("dedicated_targeting_core");
        } else if (targetingLevel == 1) {
            ship.getVariant().addPermaMod("targetingunit");
            ship.getVariant().removePermaMod("dedicated_targeting_core");
        } else {
            ship.getVariant().addPermaMod("advancedcore");
            ship.getVariant().removePermaMod("targetingunit");
            ship.getVariant().removePermaMod("dedicated_targeting_core");
        }

        // Missile level 3 only adds the rack mod; no branch here removes it.
        if (missileLevel == 3) ship.getVariant().addPermaMod("missleracks");

        // ✅ 护盾核心：只在这里控制护盾类型
        if ((shieldLevel == 0 || shieldLevel == 1) && ship.getShield() != null) {
            ship.getShield().setType(ShieldAPI.ShieldType.FRONT);
        }

        // Flux level 3 and hull level 3 each add one built-in, which pairs with the stat changes
        // made for those levels before creation.
        if (fluxLevel == 3) ship.getVariant().addPermaMod("neural_integrator");
        if (hullLevel == 3) ship.getVariant().addPermaMod("operations_center");
    }

    /**
     * Index 0 supplies the cap on level-3 upgrades as text for the mod description, and every
     * other index returns null.
     */
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return "" + Jc_guardianstart_EFS.getMaxLevel3();
        return null;
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {

        int targetingLevel = Jc_guardianstart_EFS.getUpgradeLevel(1);
        if (targetingLevel == 0) {
            // beginImageWithText returns an inner panel beside the icon. The title and paragraph
            // go into that panel, and addImageWithText(PAD2) then places the row, so each begin
            // call must be followed by an add call.
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/targeting_core.png", IMG_WITH);
            info.addTitle("定位系统-等级 0", TITLE);
            info.addPara("内置专注型目标定位核心.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (targetingLevel == 1) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/integrated_targeting_unit.png", IMG_WITH);
            info.addTitle("定位系统-等级 1", TITLE);
            info.addPara("内置目标定位系统.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (targetingLevel == 2) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/advanced_targeting_core.png", IMG_WITH);
            info.addTitle("定位系统-等级 2", TITLE);
            info.addPara("内置先进目标定位核心.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (targetingLevel == 3) {
            // Level 3 reuses the level-2 icon and marks itself with the green title colour.
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/advanced_targeting_core.png", IMG_WITH);
            info.addTitle("定位系统-等级 3", TITLE_V3);
            info.addPara("内置先进目标定位核心，减少实弹与能量武器幅能消耗5%，加快炮塔转速25%.", PAD);
            tooltip.addImageWithText(PAD2);
        }

        // Slots 2 to 8 repeat the same pattern. A level outside 0 to 3 draws no row for that slot.
        int missileLevel = Jc_guardianstart_EFS.getUpgradeLevel(2);
        if (missileLevel == 0) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/structural_damage.png", IMG_WITH);
            info.addTitle("导弹工厂-等级 0", TITLE);
            info.addPara("无导弹工厂.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (missileLevel == 1) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/expanded_missile_racks.png", IMG_WITH);
            info.addTitle("导弹工厂-等级 1", TITLE);
            info.addPara("损坏的导弹工厂.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (missileLevel == 2) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/missile_autofactory.png", IMG_WITH);
            info.addTitle("导弹工厂-等级 2", TITLE);
            info.addPara("正常运作的导弹工厂.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (missileLevel == 3) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/missile_autofactory.png", IMG_WITH);
            info.addTitle("导弹工厂-等级 3", TITLE_V3);
            info.addPara("内置扩展发射架，提高导弹工厂效率.", PAD);
            tooltip.addImageWithText(PAD2);
        }

        // The text for systems level 3 mentions raised flux dissipation while active, but the
        // stats code above only adds two system uses.
        int systemsLevel = Jc_guardianstart_EFS.getUpgradeLevel(3);
        if (systemsLevel == 0) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/faulty_automated_systems.png", IMG_WITH);
            info.addTitle("战术系统-等级 0", TITLE);
            info.addPara("机动性效果降低，且每场战斗只能使用一次.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (systemsLevel == 1) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/erratic_injector.png", IMG_WITH);
            info.addTitle("战术系统-等级 1", TITLE);
            info.addPara("机动性效果降低.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (systemsLevel == 2) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/auxilliary_thrusters.png", IMG_WITH);
            info.addTitle("战术系统-等级 2", TITLE);
            info.addPara("修复战术系统.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (systemsLevel == 3) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/auxilliary_thrusters.png", IMG_WITH);
            info.addTitle("战术系统-等级 3", TITLE_V3);
            info.addPara("战术系统可以储存多次，且激活时提高幅能耗散.", PAD);
            tooltip.addImageWithText(PAD2);
        }

        int shieldLevel = Jc_guardianstart_EFS.getUpgradeLevel(4);
        if (shieldLevel == 0) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/degraded_shields.png", IMG_WITH);
            info.addTitle("护盾核心-等级 0", TITLE);
            info.addPara("护盾幅能伤害比增加0.2.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (shieldLevel == 1) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/front_shield_emitter.png", IMG_WITH);
            info.addTitle("护盾核心-等级 1", TITLE);
            info.addPara("护盾效率恢复正常.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (shieldLevel == 2) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/omni_shield_emitter.png", IMG_WITH);
            info.addTitle("护盾核心-等级 2", TITLE);
            info.addPara("升级为全角护盾.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (shieldLevel == 3) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/omni_shield_emitter.png", IMG_WITH);
            info.addTitle("护盾核心-等级 3", TITLE_V3);
            info.addPara("升级为全角护盾，且护盾幅能伤害比降低0.2.", PAD);
            tooltip.addImageWithText(PAD2);
        }

        // Slot 5 (weapon mounts) and slot 6 (flight deck) are read here only to choose tooltip
        // text, and this class applies no stat or built-in for either of them.
        int slotLevel = Jc_guardianstart_EFS.getUpgradeLevel(5);
        if (slotLevel == 0) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/malfunctioning_comms.png", IMG_WITH);
            info.addTitle("武器槽位-等级 0", TITLE);
            info.addPara("减少2个大型复合挂载点，装配点减少40.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (slotLevel == 1) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/damaged_weapon_mounts.png", IMG_WITH);
            info.addTitle("武器槽位-等级 1", TITLE);
            info.addPara("武器槽位恢复，装配点减少20.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (slotLevel == 2) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/advanced_turret_gyros.png", IMG_WITH);
            info.addTitle("武器槽位-等级 2", TITLE);
            info.addPara("优化武器槽位，装配点恢复正常.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (slotLevel == 3) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/advanced_turret_gyros.png", IMG_WITH);
            info.addTitle("武器槽位-等级 3", TITLE_V3);
            info.addPara("进一步优化武器角度，将挂载点升级为通用.", PAD);
            tooltip.addImageWithText(PAD2);
        }

        // Each flight-deck level names a different wing and deck setup, and level 3 also claims 20
        // more ordnance points.
        int bayLevel = Jc_guardianstart_EFS.getUpgradeLevel(6);
        if (bayLevel == 0) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/compromised_storage.png", IMG_WITH);
            info.addTitle("飞行甲板-等级 0", TITLE);
            info.addPara("无飞行甲板.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (bayLevel == 1) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/damaged_flight_deck.png", IMG_WITH);
            info.addTitle("飞行甲板-等级 1", TITLE);
            info.addPara("安装一个探矿联队.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (bayLevel == 2) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/converted_hangar.png", IMG_WITH);
            info.addTitle("飞行甲板-等级 2", TITLE);
            info.addPara("安装一个萤火联队.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (bayLevel == 3) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/converted_hangar.png", IMG_WITH);
            info.addTitle("飞行甲板-等级 3", TITLE_V3);
            info.addPara("安装一个萤火联队和两个通用飞行甲板，装配点增加20.", PAD);
            tooltip.addImageWithText(PAD2);
        }

        // The flux descriptions match the multipliers set before creation: 30% lower at level 0,
        // 15% lower at level 1, and +1000 capacity at level 3.
        int fluxLevel = Jc_guardianstart_EFS.getUpgradeLevel(7);
        if (fluxLevel == 0) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/illadvised.png", IMG_WITH);
            info.addTitle("幅能管道-等级 0", TITLE);
            info.addPara("幅能容量与幅能耗散降低30%.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (fluxLevel == 1) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/faulty_power_grid.png", IMG_WITH);
            info.addTitle("幅能管道-等级 1", TITLE);
            info.addPara("幅能容量与幅能耗散降低15%.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (fluxLevel == 2) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/flux_shunt.png", IMG_WITH);
            info.addTitle("幅能管道-等级 2", TITLE);
            info.addPara("幅能属性恢复.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (fluxLevel == 3) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/flux_shunt.png", IMG_WITH);
            info.addTitle("幅能管道-等级 3", TITLE_V3);
            info.addPara("内置神经集成器，提高1000点幅能容量.", PAD);
            tooltip.addImageWithText(PAD2);
        }

        // The hull descriptions mirror the hull and armor multipliers, and level 3 names the
        // operations-center built-in added after creation.
        int hullLevel = Jc_guardianstart_EFS.getUpgradeLevel(8);
        if (hullLevel == 0) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/compromised_hull.png", IMG_WITH);
            info.addTitle("船体结构-等级 0", TITLE);
            info.addPara("结构与装甲降低30%.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (hullLevel == 1) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/compromised_armor.png", IMG_WITH);
            info.addTitle("船体结构-等级 1", TITLE);
            info.addPara("结构与装甲降低15%.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (hullLevel == 2) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/heavy_armor.png", IMG_WITH);
            info.addTitle("船体结构-等级 2", TITLE);
            info.addPara("结构与装甲恢复.", PAD);
            tooltip.addImageWithText(PAD2);
        } else if (hullLevel == 3) {
            TooltipMakerAPI info = tooltip.beginImageWithText("graphics/hullmods/heavy_armor.png", IMG_WITH);
            info.addTitle("船体结构-等级 3", TITLE_V3);
            info.addPara("内置作战中心，提高3%电子战强度.", PAD);
            tooltip.addImageWithText(PAD2);
        }

        // ✅ 等级3升级数超过上限时显示惩罚警告
        int current3 = Jc_guardianstart_EFS.getCurrentLevel3Public();
        int max3 = Jc_guardianstart_EFS.getMaxLevel3();
        // This is the same test as overflow > 0 in the stats code, so the warning shows exactly
        // when the flux penalty applies.
        if (current3 > max3) {
            // The warning is drawn as a plain paragraph in orange, outside any image row, at the
            // end of the section.
            tooltip.addPara("当前等级3升级数超过上限，将受到大量的属性惩罚！", new Color(255, 100, 0, 255), PAD2);
        }
    }
}
