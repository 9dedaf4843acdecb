/*
 * Player-built industry that drives a per-market conversion progress, kept by
 * Jc_autociv_industry_c, and reacts to its state. advance accrues progress each frame and, once
 * shouldAdd reports completion, posts a colony message and adds the "jc_auto_civ2" condition.
 * apply sets demand, an extra "jc_fr_market2" submarket for player-owned functional markets, a
 * stability penalty while progressing and halved upkeep when done. Once the market already has the
 * AI civ state, both advance and apply stop doing their work and strip the effects.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

public class Jc_autociv_industry extends BaseIndustry {

    /**
     * Progress speed multiplier with an alpha core, used both for accrual in advance and for the
     * day estimates in the tooltip.
     */
    private final static float Alpha_Mult = 1.5f;
    /**
     * Size of the flat stability penalty applied while conversion is in progress.
     */
    private final static float SD = 3;

    /**
     * Transient, so it only lives for the session: unapply stores the removed submarket here so a
     * later apply re-adds the same instance instead of creating a fresh one.
     */
    protected transient SubmarketAPI saved = null;

    @Override
    public void advance(float amount) {
        super.advance(amount);

        // Once converted, only the in-progress stability penalty is cleared and no further
        // progress is added.
        if (Jc_autociv_industry_c.hasAICivAlready(market)) {
            market.getStability().unmodifyFlat(getModId());

            return;
        }

        if (Jc_autociv_industry_c.canProgressUp(market, isFunctional())) {
            float mult = 1.f;
            // Progress is measured in the frame's time amount, so with an alpha core one day of
            // game time counts as 1.5.
            if (aiCoreId != null && aiCoreId.equals(Commodities.ALPHA_CORE)) {
                mult = Alpha_Mult;
            }

            Jc_autociv_industry_c.addProgress(market, amount * mult);
        }

        // The message and the condition are added only when shouldAdd reports true.
        if (Jc_autociv_industry_c.shouldAdd(market)) {
            MessageIntel intel = new MessageIntel(getCurrentName() + " - " + market.getName(), Misc.getBasePlayerColor());
            intel.addLine("    - 已完成赛博化改造");
            intel.setIcon(Global.getSector().getFaction(Factions.PLAYER).getCrest());
            intel.setSound(BaseIntelPlugin.getSoundStandardUpdate());
            Global.getSector().getCampaignUI().addMessage(intel, CommMessageAPI.MessageClickAction.COLONY_INFO, market);

            market.addCondition("jc_auto_civ2");
        }
    }

    @Override
    public void apply() {
        if (Jc_autociv_industry_c.hasAICivAlready(market)) {
            unapply();
            return;
        }

        // Demands scale with market size, using limitValue with the given bounds. For example, at
        // size 6, supplies ask for 4 and metals, rare metals and machinery ask for 3 each.
        super.apply(true);

        int size = market.getSize();

        demand(Commodities.SUPPLIES, Jc_asm_Util.limitValue(size - 2, 1, 7));
        demand(Commodities.METALS, Jc_asm_Util.limitValue(size - 3, 1, 3));
        demand(Commodities.RARE_METALS, Jc_asm_Util.limitValue(size - 3, 1, 3));
        demand(Commodities.HEAVY_MACHINERY, Jc_asm_Util.limitValue(size - 3, 1, 3));

        // The submarket exists only while the market is player-owned and the industry is
        // functional. In every other case it is removed, which also covers capture by another
        // faction.
        if (market.isPlayerOwned() && isFunctional()) {
            if (!market.hasSubmarket("jc_fr_market2")) {
                if (saved != null) {
                    market.addSubmarket(saved);
                } else {
                    market.addSubmarket("jc_fr_market2");
                }
            }
        } else {
            market.removeSubmarket("jc_fr_market2");
        }

        // The penalty uses the plain mod id, separate from the improvement bonus under
        // getModId(2), so the two never overwrite each other.
        if (Jc_autociv_industry_c.isProgressUp(market, isFunctional())) {
            market.getStability().modifyFlat(getModId(), -1f * SD, "正在进行的赛博化改造");
        }

        // The multiplier is removed again whenever progress is not done, so the discount cannot
        // persist after it stops applying.
        if (Jc_autociv_industry_c.progressDone(market)) {
            getUpkeep().modifyMult("jc_progressdone", 0.5f, "赛博化改造已完成");
        } else {
            getUpkeep().unmodifyMult("jc_progressdone");
        }
    }

    @Override
    public void unapply() {
        super.unapply();

        saved = market.getSubmarket("jc_fr_market2");
        market.removeSubmarket("jc_fr_market2");
        market.getStability().unmodifyFlat(getModId());

        getUpkeep().unmodifyMult("jc_progressdone");
    }

    protected void addRightAfterDescriptionSection(TooltipMakerAPI tooltip, IndustryTooltipMode mode) {
        if (market.isPlayerOwned()) {
            if (isFunctional()) {
                tooltip.addPara("额外设立一处AI市场进行交易.", 10f);
            } else {
                tooltip.addPara("建造完成后还会额外设立一处AI市场进行交易.", 10f);
            }
        }

        // The remaining time is divided by the alpha multiplier to show real days. For example, 90
        // remaining shows as 60 with an alpha core.
        float mult = 1.f;
        if (aiCoreId != null && aiCoreId.equals(Commodities.ALPHA_CORE)) {
            mult = Alpha_Mult;
        }

        if (Jc_autociv_industry_c.isProgressUp(market, isFunctional())) {
            tooltip.addPara("距离改造完成还剩 %s 天, 改造期间稳定性降低 %s.", 10f, Misc.getHighlightColor(),
                    "" + (int) (Jc_autociv_industry_c.getRemain(market) / mult), "3");
        } else if (Jc_autociv_industry_c.progressDone(market)) {
            // After completion, the stored progress value is shown as the number of days left
            // before the effect fades.
            tooltip.addPara("改造已完成，若该建筑停止工作则效果将在 %s 天内消失.", 10f, Misc.getHighlightColor(),
                    "" + (int) Jc_autociv_industry_c.getProgress(market));
        } else {
            tooltip.addPara("完成改造需要 %s 天, 目前改造工作尚未进行.", 10f, Misc.getHighlightColor(),
                    "" + (int) (Jc_autociv_industry_c.getRemain(market) / mult));
        }
    }

    /**
     * These checks run in the same order as in getUnavailableReason, so the reason shown matches
     * the first failing condition.
     */
    @Override
    public boolean isAvailableToBuild() {
        if (Jc_asm_Util.AsmConfig.noRemnantPackage) {
            return false;
        }

        if (!super.isAvailableToBuild()) {
            return false;
        }

        if (!market.hasSpaceport()) {
            return false;
        }

        if (market.hasCondition("jc_auto_civ")) {
            return false;
        }

        if (!market.getFactionId().equals("player")) {
            return false;
        }

        // Building requires reputation above neutral with at least one AI faction, as returned by
        // getMaxRelWithAI.
        if (Jc_asm_Util.getMaxRelWithAI().isAtBest(RepLevel.NEUTRAL)) {
            return false;
        }

        return true;
    }

    @Override
    public String getUnavailableReason() {
        if (Jc_asm_Util.AsmConfig.noRemnantPackage) {
            return "无法建造";
        }

        if (!super.isAvailableToBuild()) {
            return super.getUnavailableReason();
        }

        if (!market.hasSpaceport()) {
            return "需要太空港";
        }

        if (market.hasCondition("jc_auto_civ")) {
            return "该殖民地已经由AI控制";
        }

        if (!market.getFactionId().equals("player")) {
            return "该殖民地必须由玩家控制";
        }
        if (Jc_asm_Util.getMaxRelWithAI().isAtBest(RepLevel.NEUTRAL)) {
            return "需要与任意AI势力关系达到良好";
        }

        // Fallback when none of the listed checks fail, which can happen if build availability was
        // refused for some other reason.
        return "无法建造";
    }

    @Override
    public boolean showWhenUnavailable() {
        // With the config flag set, the industry is hidden from the build list entirely instead of
        // being shown as unavailable.
        if (Jc_asm_Util.AsmConfig.noRemnantPackage) {
            return false;
        }
        return super.showWhenUnavailable();
    }

    @Override
    protected void addAlphaCoreDescription(TooltipMakerAPI tooltip, AICoreDescriptionMode mode) {
        float opad = 10f;
        Color highlight = Misc.getHighlightColor();

        String pre = "目前已被分配的 阿尔法级 AI 核心. ";
        if (mode == AICoreDescriptionMode.MANAGE_CORE_DIALOG_LIST || mode == AICoreDescriptionMode.INDUSTRY_TOOLTIP) {
            pre = "阿尔法级 AI 核心. ";
        }

        // Tooltip modes get the core icon beside the text, while the other modes get plain text.
        // The percentage comes from the inherited UPKEEP_MULT, for example 0.75 shown as 25%.
        if (mode == AICoreDescriptionMode.INDUSTRY_TOOLTIP || mode == AICoreDescriptionMode.MANAGE_CORE_TOOLTIP) {
            CommoditySpecAPI coreSpec = Global.getSettings().getCommoditySpec(aiCoreId);
            TooltipMakerAPI text = tooltip.beginImageWithText(coreSpec.getIconName(), 48);
            text.addPara(pre + "维护成本降低 %s. " + "需求降低 %s 单位. 加快改造进度并降低AI市场关税.",
                    0f, highlight, "" + (int) ((1f - UPKEEP_MULT) * 100f) + "%",
                    "" + DEMAND_REDUCTION);
            tooltip.addImageWithText(opad);
            return;
        }

        tooltip.addPara(pre + "维护成本降低 %s. 需求降低 %s 单位. " + "加快改造进度并降低AI市场关税.", opad, highlight,
                "" + (int) ((1f - UPKEEP_MULT) * 100f) + "%", "" + DEMAND_REDUCTION);
    }

    public boolean canImprove() {
        return true;
    }

    protected void applyImproveModifiers() {
        if (isImproved()) {
            // The improvement bonus uses its own mod id, so it is added and removed independently
            // of the conversion penalty.
            market.getStability().modifyFlat(getModId(2), 1, getImprovementsDescForModifiers() + " (" + getNameForModifier() + ")");
        } else {
            market.getStability().unmodifyFlat(getModId(2));
        }
    }

    @Override
    public void addImproveDesc(TooltipMakerAPI info, ImprovementDescriptionMode mode) {
        float opad = 10f;
        Color highlight = Misc.getHighlightColor();

        info.addPara("稳定性提高 %s.", 0f, highlight, "1");
        info.addSpacer(opad);
        super.addImproveDesc(info, mode);
    }

    @Override
    public float getPatherInterest() {
        // Adds a fixed 6 on top of the base interest value for this industry.
        return super.getPatherInterest() + 6.0f;
    }
}
