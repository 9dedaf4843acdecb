/*
 * Publishes a player intel entry for the moving base tracked by a Jc_sf_MovingBase, taking its
 * text, map location and arrow from that object. The intel is shown only while the base's market
 * still exists, is a real market and belongs to jc_sf, and the player is close enough to that
 * faction. Closeness means Cooperative reputation, a jc_sf commission, or a Nexerelin alliance
 * held by the player or their commission faction. Dev mode skips the closeness checks.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.world.Jc_sf_MovingBase;

import exerelin.campaign.AllianceManager;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class Jc_sf_MovingBaseIntel extends BaseIntelPlugin {

    /**
     * Holds the single source of all dynamic content; it is dereferenced with no null check, so it
     * must be set before the intel is queried.
     */
    public Jc_sf_MovingBase effect;

    public Jc_sf_MovingBaseIntel(Jc_sf_MovingBase effect) {
        this.effect = effect;
        // The entry starts marked important and not yet clicked, so it stands out when first
        // added.
        this.important = true;
        this.neverClicked = true;
    }

    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        info.addPara("由于您是幽灵部队的尊贵的盟友，因此幽灵部队会将深空自律单元的实时位置信息同步到您的信息面板，欢迎您随时前往自律单元进行参观或贸易！", 8f);

        // The base's own details go between the allied-access paragraph and the guide heading.
        effect.addDetailDescription(info, 8f);

        info.addSectionHeading("游览指南", Alignment.MID, 10f);

        info.addPara("深空自律单元是一座幽灵计划时期建造的超级移动要塞，它既配备有充足的后勤设施，能进行轨道采集、矿物加工、舰船制造、行星建设等各类生产活动，同时也装备了强大的武器和防御设施，能跨星域投送军事力量。", 8f);
        info.addPara("幽灵计划搁置后，这种移动要塞也不再继续建造了，已在服役的要塞也大多转为民用，作为深空探索的基地。异星的AI生命体们就是凭借它来到这片星域的。如今它依然良好地运作着，并被幽灵部队视作英仙座星域的核心基地。作为幽灵部队的盟友，你可以随时获知它的位置，并在需要时前来补给或交易。", 8f);
        info.addPara("移动要塞装备有强大的行星扫描和改造设备，能系统性地收集附近大范围星系内的行星数据，或是在极短时间内建立行星前哨站。你可以在交易所内看到各类待售的星图，这些星图往往蕴含着激动人心的探索机遇。", 8f);
        info.addPara("移动要塞还配备有一个小型跃迁装置，能允许一般的舰队通过并跳跃至其它星系或星门。凭借超光速通讯技术，你也可以利用常规的星门定位要塞的实时位置并进行反向跳跃。不过该跃迁设备十分精密且难以维护，因此它仅对关系最为密切的盟友开放。", 8f);
        info.addPara("移动要塞内部空间庞大，各项生活和娱乐设施一应俱全，而巨大的舰体可以完全无视超空间风暴或小行星带的影响，运行十分平稳。因此这里似乎是个旅游度假的好地方。", 8f);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        // The one bullet is the base's current stage text, in the caller's colour and initial
        // padding.
        info.addPara(this.effect.getStageDescription(true), initPad, tc);
    }

    @Override
    protected String getName() {
        return "深空自律单元";
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        // The tag is added to the parent's set, so the entry stays under the default tags and can
        // also be filtered by jc_sf.
        tags.add("jc_sf");
        return tags;
    }

    @Override
    public String getIcon() {
        return "graphics/jc/factions/jc_sf_crest.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // The map pin is the base entity itself, so it follows the base as it moves.
        return this.effect.getBase();
    }

    @Override
    public List<IntelInfoPlugin.ArrowData> getArrowData(SectorMapAPI map) {
        ArrowData arrow = this.effect.getArrow();
        // A movement arrow from the base wins; without one the parent's default is used.
        if (arrow != null) {
            return Arrays.asList(arrow);
        }

        return super.getArrowData(map);
    }

    /**
     * The existence checks come first, so even dev mode cannot reveal a finished base or one whose
     * market has left jc_sf. For example, a Friendly player commissioned to a faction allied with
     * jc_sf in Nexerelin sees the entry.
     */
    public boolean isHidden() {
        // 1. 进行最基础的存在性校验
        if (effect.isDone()
                || effect.getBase().getMarket() == null
                || effect.getBase().getMarket().isPlanetConditionMarketOnly()
                || !"jc_sf".equals(effect.getBase().getMarket().getFactionId())) {
            return true;
        }

        // [DevMode] 提前放行：如果是开发模式，直接解锁并在情报栏显示
        if (Jc_asm_Util.AsmConfig.devMode) {
            return false;
        }

        // 2. 玩家直系关系
        if (Global.getSector().getFaction("player").isAtWorst("jc_sf", RepLevel.COOPERATIVE)) {
            return false;
        }

        // 3. 玩家当前委任的阵营关系
        String commissionFactionId = Misc.getCommissionFactionId();
        if ("jc_sf".equals(commissionFactionId)) {
            return false;
        }

        // 4. 处理 Nexerelin 联盟关系
        if (Jc_asm_Util.isModEnabled("nexerelin")) {
            // Any error from the Nexerelin calls is swallowed, and the method falls through to
            // staying hidden.
            try {
                if (AllianceManager.areFactionsAllied("player", "jc_sf")) {
                    return false;
                }
                // The null guard skips this lookup when the player holds no commission.
                if (commissionFactionId != null && AllianceManager.areFactionsAllied(commissionFactionId, "jc_sf")) {
                    return false;
                }
            } catch (Throwable th) {
                // 捕获包括 LinkageError 在内的所有错误。即使 Nexerelin JAR 丢失，代码也不会崩溃。
            }
        }

        // 如果以上都不满足，保持隐藏
        return true;
    }
}
