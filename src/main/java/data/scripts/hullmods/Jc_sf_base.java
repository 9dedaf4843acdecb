/*
 * Applies this hull modification's stat changes to a ship: a halved sensor profile, longer
 * point-defense range, a reshaped armor bonus, weaker capacitors and vents traded for hull and
 * energy range, and damage penalties for unfilled slots, d-mods and inappropriate hullmods.
 * Before-creation code sets the stat modifiers and registers the OP cost listener. After-creation
 * code edits the variant (automation perma-mod, incompatible mods, wings) and copies the shield
 * penalty to child modules. Each combat frame scales shield upkeep by the current arc. The tooltip
 * reruns the slot, d-mod and hullmod checks to list what is causing penalties.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponOPCostModifier;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Jc_sf_base extends BaseHullMod {

    public static final String HULLMOD_ID = "jc_sf_base";
    public static final String HULLMOD_NAME = "幽灵武装";
    public static final String TYPE_NAME = "幽灵部队";
    /**
     * Penalty per unfilled slot, scaled by slot size: small 1x (5%), medium 2x (10%), large 4x
     * (20%).
     */
    public static final float DAMAGE_PERCENT_PER_SLOT = 5f;
    /**
     * Shield damage penalty per d-mod; each inappropriate hullmod counts as four d-mods, which
     * gives the 20% in the tooltip.
     */
    public static final float PENALTY_PERCENT_PER_DMOD = 5f;
    public static final float PD_RANGE = 100f;
    public static final float HP_PER_POINT = 20f;
    public static final float RANGE_PER_POINT = 1f;
    public static final float MIN_UPKEEP = 0.2f;
    /**
     * Sensor profile multiplier; the tooltip shows it as a 50% reduction, (1 - 0.5) * 100.
     */
    public static final float PROFILE_MULT = 0.5f;

    /**
     * Each of these is removed from the variant every time manageVariant runs, so none of them can
     * stay installed.
     */
    public static final List<String> INCOMPATIBLE_HULLMOD = Arrays.asList(
            "pointdefenseai", "swp_pdconversion", "kalian_flux_reform", "hhe_bi_artificer_hullmod");

    /**
     * These are not removed, but each one present adds four d-mods' worth of shield damage
     * penalty.
     */
    public static final List<String> INAPPROPRIATE_HULLMOD = Arrays.asList(
            "safetyoverrides", "ugh_turboconductors", "ugh_superbankdissipator");

    /**
     * Flat effective-armor bonus per hull size. Every HullSize constant has an entry, so the
     * unboxing get in applyEffectsBeforeShipCreation never meets a missing key.
     */
    public static Map<ShipAPI.HullSize, Float> magEA = new HashMap<>();

    static {
        magEA.put(ShipAPI.HullSize.DEFAULT, 80f);
        magEA.put(ShipAPI.HullSize.FIGHTER, 80f);
        magEA.put(ShipAPI.HullSize.FRIGATE, 160f);
        magEA.put(ShipAPI.HullSize.DESTROYER, 190f);
        magEA.put(ShipAPI.HullSize.CRUISER, 220f);
        magEA.put(ShipAPI.HullSize.CAPITAL_SHIP, 250f);
    }

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {

        stats.getSensorProfile().modifyMult(id, PROFILE_MULT);
        stats.getNonBeamPDWeaponRangeBonus().modifyFlat(id, PD_RANGE);
        stats.getBeamPDWeaponRangeBonus().modifyFlat(id, PD_RANGE);
        // Together with the +100% on the next line, this halves every other armor bonus while
        // leaving base armor alone. If percents are summed before the multiplier, base 1000 with
        // another +20% gives 1000 * (1 + 1.2) * 0.5 = 1100, not 1200.
        stats.getArmorBonus().modifyMult(id, 0.5f);
        stats.getArmorBonus().modifyPercent(id, 100f);
        stats.getEffectiveArmorBonus().modifyFlat(id, magEA.get(hullSize));

        // Fighters keep only the profile, PD range and armor changes above; they get no listener,
        // flux, slot or shield penalties.
        if (hullSize == ShipAPI.HullSize.FIGHTER) {
            return;
        }

        // This method runs on every stat recompute, so the class check keeps a single listener
        // instead of stacking copies.
        if (!stats.hasListenerOfClass(IncorretWeaponOPLis.class)) {
            stats.addListener(new IncorretWeaponOPLis());
        }

        ShipVariantAPI variant = stats.getVariant();

        float numFC = (float) variant.getNumFluxCapacitors();
        float numFV = (float) variant.getNumFluxVents();

        // Takes back 20% of each capacitor's and vent's standard gain, so each still gives 80% of
        // its usual flux capacity or dissipation.
        stats.getFluxCapacity().modifyFlat(id, -0.2f * Misc.FLUX_PER_CAPACITOR * numFC);
        stats.getFluxDissipation().modifyFlat(id, -0.2f * Misc.DISSIPATION_PER_VENT * numFV);

        // Hull and energy range grow with the total capacitor and vent count. For example, 10
        // capacitors and 20 vents give 30 points, which is +600 hull and +30 energy weapon range.
        stats.getHullBonus().modifyFlat(id, HP_PER_POINT * (numFC + numFV));
        stats.getEnergyWeaponRangeBonus().modifyFlat(id, RANGE_PER_POINT * (numFC + numFV));

        float emptySlot = 0f;
        // A fittable slot counts as unfilled when it is empty or holds a weapon of a different
        // size. For example, one empty large slot and two small slots holding medium weapons add
        // 20 + 5 + 5 = 30% more hull and armor damage taken.
        for (WeaponSlotAPI slot : variant.getHullSpec().getAllWeaponSlotsCopy()) {
            if (Jc_asm_Util.isFittableSlot(slot.getWeaponType())) {
                if (variant.getWeaponSpec(slot.getId()) == null ||
                        variant.getWeaponSpec(slot.getId()).getSize() != slot.getSlotSize()) {
                    if (slot.getSlotSize() == WeaponAPI.WeaponSize.LARGE) {
                        emptySlot += DAMAGE_PERCENT_PER_SLOT * 4f;
                    } else if (slot.getSlotSize() == WeaponAPI.WeaponSize.MEDIUM) {
                        emptySlot += DAMAGE_PERCENT_PER_SLOT * 2f;
                    } else {
                        emptySlot += DAMAGE_PERCENT_PER_SLOT;
                    }
                }
            }
        }
        stats.getHullDamageTakenMult().modifyPercent(id, emptySlot);
        stats.getArmorDamageTakenMult().modifyPercent(id, emptySlot);

        // Example: 2 d-mods plus safetyoverrides gives (2 + 4) * 5 = 30% more shield damage taken.
        float dmods = DModManager.getNumDMods(variant);
        for (String modId : INAPPROPRIATE_HULLMOD) {
            if (variant.hasHullMod(modId)) {
                dmods += 4f;
            }
        }
        dmods *= PENALTY_PERCENT_PER_DMOD;

        // This is keyed by the literal hullmod id rather than the id parameter.
        stats.getShieldDamageTakenMult().modifyPercent("jc_sf_base", dmods);
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        if (ship.isFighter()) {
            return;
        }
        // Variant edits happen here, after the stats pass, because they add and remove hullmods
        // and wings on the live variant.
        manageVariant(ship);

        // Child modules are separate ships and do not get this hullmod's shield penalty
        // themselves. The parent's percent value is copied under a distinct key so it cannot
        // collide with a modifier the module sets under its own id.
        if (ship.isShipWithModules()) {
            MutableStat.StatMod pmod = ship.getMutableStats().getShieldDamageTakenMult().getPercentStatMod(id);
            if (pmod != null) {
                String key = id + "_fromParent";
                for (ShipAPI module : ship.getChildModulesCopy()) {
                    module.getMutableStats().getShieldDamageTakenMult().modifyPercent(key, pmod.getValue());
                }
            }
        }
    }

    @Override
    public boolean affectsOPCosts() {
        return true;
    }

    private void manageVariant(ShipAPI ship) {
        if (isInPlayerFleet(ship)) {
            Jc_asm_Util.ensureCloneVariant(ship.getFleetMember(), false);
        }

        ShipVariantAPI variant = ship.getVariant();

        // Incompatible mods are stripped without checking whether they are present.
        for (String modId : INCOMPATIBLE_HULLMOD) {
            variant.removeMod(modId);
        }

        // AI管理
        if (variant.hasHullMod("jc_sf_noauto")) {
            if (variant.hasHullMod("automated")) {
                variant.removePermaMod("automated");
                Jc_asm_Util.refreshRefitUI();
            }
            if (variant.hasHullMod("jc_sf_supply_p") || variant.hasHullMod("jc_sf_supply_f") ||
                    variant.hasHullMod("jc_sf_supply_c")) {
                variant.removePermaMod("jc_sf_supply_unlock");
            }
        } else {
            if (!variant.hasHullMod("automated")) {
                variant.addPermaMod("automated");
                Jc_asm_Util.refreshRefitUI();
            }
            if (variant.hasHullMod("jc_sf_supply_p") || variant.hasHullMod("jc_sf_supply_f") ||
                    variant.hasHullMod("jc_sf_supply_c")) {
                variant.addPermaMod("jc_sf_supply_unlock");
            }
        }

        // The captain can override the noauto choice: an AI core forces automated, and any
        // non-default officer forces the crewed setup. A captain whose memory has
        // $jc_asm_regardAsAI set is treated as neither.
        if (isInPlayerFleet(ship)) {
            boolean force_auto = false;
            boolean force_manned = false;
            if (ship.getCaptain() != null &&
                    !ship.getCaptain().getMemoryWithoutUpdate().getBoolean("$jc_asm_regardAsAI")) {
                if (ship.getCaptain().isAICore()) {
                    force_auto = true;
                } else if (!ship.getCaptain().isDefault()) {
                    force_manned = true;
                }
            }
            if (force_auto || force_manned) {
                // The override is only written while a campaign is running and not paused; in any
                // other state the variant keeps its current setting.
                if (Global.getCurrentState() == GameState.CAMPAIGN &&
                        Global.getSector() != null &&
                        !Global.getSector().isPaused()) {
                    if (force_auto) {
                        variant.removeMod("jc_sf_noauto");
                        variant.addPermaMod("automated");
                    } else {
                        variant.addMod("jc_sf_noauto");
                        variant.removePermaMod("automated");
                    }
                }
            }

            // Automated ships keep only wings tagged auto_fighter. Wing ids are gathered first and
            // removed in a second loop, so the list is not shortened while it is being walked by
            // index.
            if (variant.hasHullMod("automated")) {
                List<String> needRemove = new ArrayList<>();
                for (int i = 0; i < variant.getWings().size(); i++) {
                    // An error while reading one wing entry is swallowed, so that entry is skipped
                    // and stays fitted.
                    try {
                        if (!variant.getWing(i).hasTag("auto_fighter")) {
                            needRemove.add(variant.getWingId(i));
                        }
                    } catch (Throwable ignored) {
                    }
                }
                for (String wid : needRemove) {
                    // A wing is returned to the player's cargo only when the remove call reports
                    // that the id was actually in the list, so nothing is refunded twice.
                    boolean done = variant.getWings().remove(wid);
                    if (done && Global.getSector() != null) {
                        if (Global.getSector().getPlayerFleet() != null &&
                                Global.getSector().getPlayerFleet().getCargo() != null) {
                            Global.getSector().getPlayerFleet().getCargo().addFighters(wid, 1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (ship.isFighter() || ship.isHulk()) {
            return;
        }

        // With the shield off or missing, the rate starts at 0 and then goes through limitValue
        // with MIN_UPKEEP and 1 as bounds. A 90-degree arc gives 90 / 360 = 0.25.
        float shieldRate = 0f;
        if (ship.getShield() != null && ship.getShield().isOn()) {
            shieldRate = ship.getShield().getActiveArc() / 360f;
        }
        shieldRate = Jc_asm_Util.limitValue(shieldRate, MIN_UPKEEP, 1f);
        // Outside the COMBAT game state upkeep is left at the full rate.
        if (Global.getCurrentState() != GameState.COMBAT) {
            shieldRate = 1f;
        }
        ship.getMutableStats().getShieldUpkeepMult().modifyMult("jc_sf_base", shieldRate);


        // Scales the hard-flux dissipation fraction by how much dissipation was added beyond the
        // base value. Base 500 and modified 1000 give 0.5 + 0.5 * 0.5 = 0.75. The floor of 1 on
        // the modified value prevents division by zero.
        if (Jc_asm_Util.AsmConfig.devMode) {
            float fdb = ship.getMutableStats().getFluxDissipation().getBaseValue();
            float fdc = Math.max(ship.getMutableStats().getFluxDissipation().getModifiedValue(), 1f);
            float mult = Math.min(0.5f + 0.5f * fdb / fdc, 1f);
            ship.getMutableStats().getHardFluxDissipationFraction().modifyMult("jc_sf_base", mult);
        }
    }

    /**
     * 描述
     */

    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize,
                                          ShipAPI ship, float width, boolean isForModSpec) {
        float pad = 6f;
        float listpad = 3f;
        float hpad = 10f;

        tooltip.addSectionHeading("基础效果", Alignment.MID, hpad);

        // The first placeholder in every line is the "-" bullet. The armor values are read from
        // magEA, so changes to that map show up here.
        tooltip.addPara("{%s}提高{%s}/{%s}/{%s}/{%s}/{%s}装甲减伤的计算强度.",
                pad, Misc.getPositiveHighlightColor(),
                "-", "" + (int) (float) magEA.get(ShipAPI.HullSize.FIGHTER), "" + (int) (float) magEA.get(ShipAPI.HullSize.FRIGATE), "" + (int) (float) magEA.get(ShipAPI.HullSize.DESTROYER),
                "" + (int) (float) magEA.get(ShipAPI.HullSize.CRUISER), "" + (int) (float) magEA.get(ShipAPI.HullSize.CAPITAL_SHIP));
        tooltip.addPara("{%s}每点幅能寄存器或耗散通道使舰船结构提高{%s}，能量武器射程提高{%s}.",
                pad, Misc.getPositiveHighlightColor(), "-", "" + (int) HP_PER_POINT, "" + (int) RANGE_PER_POINT);
        tooltip.addPara("{%s}点防御武器的射程提高{%s}.", pad, Misc.getPositiveHighlightColor(), "-", "" + (int) PD_RANGE);
        tooltip.addPara("{%s}以{%s}度为基准，护盾维持幅能正比于当前护盾角度，且不低于基准值的{%s}.", pad, Misc.getPositiveHighlightColor(),
                "-", "360", "" + (int) (MIN_UPKEEP * 100f) + "%");
        tooltip.addPara("{%s}在生涯模式大地图中舰船被探测范围降低{%s}.", pad, Misc.getPositiveHighlightColor(),
                "-", "" + (int) ((1f - PROFILE_MULT) * 100f) + "%");
        tooltip.addPara("{%s}额外的装甲值增益效果降低{%s}.", pad, Misc.getNegativeHighlightColor(),
                "-", "" + (int) ((0.5f) * 100f) + "%");
        tooltip.addPara("{%s}幅能寄存器和耗散通道的基础效果降低{%s}.", pad, Misc.getNegativeHighlightColor(),
                "-", "20%");
        tooltip.addPara("{%s}每个空置或与武器大小不一致的槽位使装甲和结构受到的伤害提高{%s}/{%s}/{%s}.", pad, Misc.getNegativeHighlightColor(),
                "-", "" + (int) (DAMAGE_PERCENT_PER_SLOT) + "%", "" + (int) (DAMAGE_PERCENT_PER_SLOT * 2f) + "%", "" + (int) (DAMAGE_PERCENT_PER_SLOT * 4f) + "%");
        tooltip.addPara("{%s}每个永久性损坏或不明智改装使护盾受到的伤害提高{%s}/{%s}.", pad, Misc.getNegativeHighlightColor(),
                "-", "" + (int) (PENALTY_PERCENT_PER_DMOD) + "%", "20%");
        tooltip.addPara("{%s}对于实弹与能量武器，小型仅能安装点防御武器，中型或大型仅能安装非点防御武器.", pad, Misc.getNegativeHighlightColor(),
                "-");

        // The extra sections only appear when a real ship with the matching hullmod is given.
        if (ship != null && ship.getVariant().hasHullMod("jc_shieldE")) {
            tooltip.addSectionHeading("护盾系统", Alignment.MID, hpad);
            tooltip.addPara("{%s}该舰的全角护盾会自动适应舰体轮廓，并在需要时增大角度。因此{%s}等船插是不必要的.", pad, Misc.getHighlightColor(),
                    "-", "扩展护盾");
        }

        if (ship != null && ship.getVariant().hasHullMod("jc_sf_shieldmodule")) {
            tooltip.addSectionHeading("护盾系统", Alignment.MID, hpad);
            tooltip.addPara("{%s}该舰的护盾系统由多个护盾生成器模块构成，每个护盾的基础幅能容量可以吸收{%s}伤害，在战斗中护盾会始终保持开启，除非因受到过量伤害而过载。所有护盾模块共享总计{%s}的护盾效能，护盾效能会等量地提高护盾吸收效率并加快恢复速率.", pad, Misc.getHighlightColor(),
                    "-", Jc_sf_shieldmodule.getShieldFlux(ship), "100%");
            String k1 = "小键盘8/4/6/2键";
            String k2 = "小键盘5键";
            // The key names shown follow the useDK setting.
            if (Jc_asm_Util.AsmConfig.useDK) {
                k1 = "方向键";
                k2 = "Backspace键";
            }
            tooltip.addPara("{%s}使用{%s}分配护盾效能比重，使用{%s}重置分配的比重。可以在模组配置文件更改相关键位设置.", pad, Misc.getHighlightColor(),
                    "-", k1, k2);
        }

        if (ship != null && ship.getVariant().hasHullMod("jc_sf_asura_mod")) {
            tooltip.addSectionHeading("战斗机甲", Alignment.MID, hpad);
            tooltip.addPara("{%s}该机甲拥有可供自定义的模块，可以通过移除切换船插来更换武器或机载系统.", pad, Misc.getHighlightColor(),
                    "-");
            tooltip.addPara("{%s}存储空间内携带有补给无人机，可悬浮于机甲两侧提供火力支援，当机甲结构受损时会分解自身并利用携带的零件修复机甲，维修效果每场战斗中只能触发{%s}次.", pad, Misc.getHighlightColor(),
                    "-", "3");
            tooltip.addPara("{%s}该机甲视为{%s}，但无法安装{%s}.", pad, Misc.getHighlightColor(),
                    "-", "巡洋舰", "安全协议超驰");
        }

        tooltip.addSectionHeading("不兼容的船插", Alignment.MID, hpad);
        tooltip.addPara("{%s}与{%s}不兼容.", pad, Misc.getNegativeHighlightColor(),
                "-", Jc_asm_Util.getIncompatibleHullmodName(INCOMPATIBLE_HULLMOD));

        // The fitting report below needs a real ship and variant, so mod-spec previews and
        // ship-less calls stop after the general sections.
        if (isForModSpec || ship == null) {
            return;
        }

        // Size mismatches are listed per weapon through isIncorretSlot. The empty-slot count below
        // only counts slots with no weapon id, so a mismatched slot shows up in the first list but
        // not in that count.
        List<String> incorrect = new ArrayList<>();
        for (WeaponAPI weapon : ship.getAllWeapons()) {
            if (isIncorretSlot(weapon)) {
                String text = weapon.getDisplayName() + ":{";
                text += "槽位大小不兼容.";
                incorrect.add(text);
            }
        }

        int emptySlot = 0;
        for (WeaponSlotAPI slot : ship.getHullSpec().getAllWeaponSlotsCopy()) {
            if (Jc_asm_Util.isFittableSlot(slot.getWeaponType())) {
                if (ship.getVariant().getWeaponId(slot.getId()) == null) {
                    emptySlot++;
                }
            }
        }

        int dmods = DModManager.getNumDMods(ship.getVariant());

        List<String> inappropriate = new ArrayList<>();
        for (String modId : INAPPROPRIATE_HULLMOD) {
            if (ship.getVariant().hasHullMod(modId)) {
                // Falls back to the raw hullmod id when its spec or display name cannot be found.
                if (Global.getSettings().getHullModSpec(modId) != null &&
                        Global.getSettings().getHullModSpec(modId).getDisplayName() != null) {
                    inappropriate.add(Global.getSettings().getHullModSpec(modId).getDisplayName());
                } else {
                    inappropriate.add(modId);
                }
            }
        }

        // The whole section is skipped when no problem was found.
        if (incorrect.isEmpty() && emptySlot <= 0 && dmods <= 0 && inappropriate.isEmpty()) {
            return;
        }
        tooltip.addSectionHeading("不兼容的装配", Alignment.MID, hpad);

        // The first entry of each list uses the larger pad and later entries use listpad, so each
        // list stays tight but is set apart from the lines before it.
        boolean init = true;
        for (String text : incorrect) {
            float tp = listpad;
            if (init) {
                tp = pad;
                init = false;
            }
            tooltip.addPara(text, Misc.getNegativeHighlightColor(), tp);
        }

        if (emptySlot > 0) {
            tooltip.addPara("空置的武器槽位:{" + emptySlot + "}.", Misc.getNegativeHighlightColor(), pad);
        }

        init = true;
        for (String text : inappropriate) {
            float tp = listpad;
            if (init) {
                tp = pad;
                init = false;
            }
            tooltip.addPara("不明智改装:{" + text + "}.", Misc.getNegativeHighlightColor(), tp);
        }

        if (dmods > 0) {
            tooltip.addPara("永久性损坏(D-插):{" + dmods + "}.", Misc.getNegativeHighlightColor(), pad);
        }
    }

    @Override
    public float getTooltipWidth() {
        return 512f;
    }

    @Override
    public int getDisplaySortOrder() {
        return 1;
    }

    @Override
    public int getDisplayCategoryIndex() {
        return 0;
    }

    /**
     * Slots that are not fittable, or a missing slot, never count as incorrect. Otherwise only a
     * weapon size different from the slot size counts.
     */
    public static boolean isIncorretSlot(WeaponAPI weapon) {
        if (weapon.getSlot() != null) {
            if (!Jc_asm_Util.isFittableSlot(weapon.getSlot().getWeaponType())) {
                return false;
            }
            if (weapon.getSize() != weapon.getSlot().getSlotSize()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes forbidden weapons unaffordable by adding 12000 OP, far above any ordinary ordnance
     * budget. Built-in system weapons are never penalized. For ballistic, energy and hybrid
     * weapons, small ones must be PD, and medium or large ones must not be PD-only; PD_ALSO
     * weapons pass. Other weapon types keep their normal cost.
     */
    public static final class IncorretWeaponOPLis implements WeaponOPCostModifier {

        @Override
        public int getWeaponOPCost(MutableShipStatsAPI stats, WeaponSpecAPI weapon, int currCost) {
            if (weapon.getAIHints().contains(WeaponAPI.AIHints.SYSTEM)) {
                return currCost;
            }
            if (weapon.getType() == WeaponAPI.WeaponType.BALLISTIC ||
                    weapon.getType() == WeaponAPI.WeaponType.ENERGY ||
                    weapon.getType() == WeaponAPI.WeaponType.HYBRID) {
                if (weapon.getSize() == WeaponAPI.WeaponSize.SMALL) {
                    if (!weapon.getAIHints().contains(WeaponAPI.AIHints.PD)) {
                        return currCost + 120 * 100;
                    }
                } else {
                    if (weapon.getAIHints().contains(WeaponAPI.AIHints.PD) &&
                            !weapon.getAIHints().contains(WeaponAPI.AIHints.PD_ALSO)) {
                        return currCost + 120 * 100;
                    }
                }
            }
            return currCost;
        }
    }
}
