/*
 * Base intel plugin for a story bounty hunt. The constructor picks an anchor point in a quiet,
 * uninhabited star system, spawns a fixed target fleet orbiting it with a pristine nanoforge as
 * loot, and then registers itself both as intel and as a sector script. createTalkData,
 * afterCreation, reportSuccess and reportFail are empty hooks left for subclasses. The attached
 * BountySuccessListener sets the success flag when its superclass reports the fleet's return
 * without despawn. On the next advance, the matching report hook runs once, the intel is marked
 * ended and both registrations are removed.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.fleet.Jc_asm_FleetInteractionDialogPlugin;
import data.scripts.campaign.fleet.Jc_asm_specialFleetListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通用赏金猎杀剧情任务基类
 * 复用赏金任务的通用逻辑
 */
public class Jc_asm_BaseBountyMission extends BaseIntelPlugin {
    /**
     * Memory key on the target fleet. spawnFleet stores the fleet's BountyFleetData under it,
     * which holds the loot cargo.
     */
    public static final String KEY_FLEET = "$jc_asm_bountyMissionFleet";
    // 运行时字段
    protected CampaignFleetAPI fleet;
    /**
     * Anchor chosen by pickLocation. The fleet is spawned at it and ordered to orbit it passively,
     * and getMapLocation shows it on the map.
     */
    protected SectorEntityToken orbit;

    // 核心状态
    protected boolean success = false;
    /**
     * Nothing in this class sets either flag back to false. advance checks them every tick and
     * ends the mission as soon as one of them is true.
     */
    protected boolean fail = false;

    /**
     * Stays null here because createTalkData is empty. endTalk clears it back to null.
     */
    protected Jc_asm_missionUtil.TalkData talkData = null;

    /**
     * 核心构造函数
     * @param dialog 交互对话框（可为null，后台生成时用）
     */
    public Jc_asm_BaseBountyMission(InteractionDialogAPI dialog) {
        // 子类重写init逻辑
        pickLocation();
        // spawnFleet must run after pickLocation because it reads orbit. These hooks are called
        // from the constructor, so a subclass override runs before that subclass's own field
        // initializers.
        spawnFleet();
        createTalkData();
        // 通用配置（子类可覆盖）
        important = true;
        neverClicked = true;
        // 3. 注册情报/脚本
        if (dialog == null) {
            // Without a dialog the intel is added with no notice text. With a dialog, the notice
            // is written into that dialog's text panel.
            Global.getSector().getIntelManager().addIntel(this, false);
        } else {
            Global.getSector().getIntelManager().addIntel(this, false, dialog.getTextPanel());
        }
        // The script registration is what makes advance run every frame. notifyEnded removes both
        // this and the intel entry.
        Global.getSector().addScript(this);

        // It runs last so that subclass code sees orbit, fleet and talkData already set.
        afterCreation();
    }

    // ========== 以下方法可由子类重写 ==========
    /**
     * 挑选任务舰队所在的锚点
     */
    protected void pickLocation() {
        WeightedRandomPicker<SectorEntityToken> locations = new WeightedRandomPicker<>();

        for (StarSystemAPI system : Global.getSector().getStarSystems()) {
            // The filters below skip a system outright. Only systems that pass every filter get
            // any weight.
            if (system.hasPulsar()) continue; // 过滤中子星

            // 过滤所有隐藏标签系统
            if (system.hasTag("theme_hidden") || system.hasTag("system_cut_off_from_hyper")) {
                continue;
            }

            // 过滤不安全系统
            if (system.hasTag("theme_unsafe")
                    || system.hasTag("theme_core")
                    || system.hasTag("theme_core_populated")
                    || system.hasTag("theme_core_unpopulated")
                    || system.hasTag("theme_remnant_main")
                    || system.hasTag("theme_remnant_resurgent")
                    || system.hasTag("theme_remnant_secondary")) {
                continue;
            }

            // 星系权重
            float systemWeight = 1f;
            // The tags are tested in this order, so a system tagged both theme_interesting and
            // theme_misc gets 4, not 2.
            if (system.hasTag("theme_interesting")) systemWeight = 4f;
            else if (system.hasTag("theme_interesting_minor")) systemWeight = 3f;
            else if (system.hasTag("theme_misc")) systemWeight = 2f;

            // === 市场隐藏检查 ===
            for (MarketAPI m : Misc.getMarketsInLocation(system)) {
                // Each hidden market halves the weight; for example, an interesting system with
                // two hidden markets goes 4 → 2 → 1.
                if (m.isHidden()) {
                    systemWeight *= 0.5f; // 隐藏市场降权
                } else {
                    // A single visible market drops the weight to 0. Any later hidden market only
                    // halves that 0, so the system stays excluded whatever order the markets come
                    // in.
                    systemWeight = 0; // 非隐藏市场直接排除
                }
            }
            if (systemWeight <= 0) continue;

            // 获取所有合法锚点（跳跃点、稳定点、门）
            List<SectorEntityToken> tokens = new ArrayList<>();

            // 添加跳跃点
            tokens.addAll(system.getEntitiesWithTag("jump_point"));

            // 添加稳定点
            tokens.addAll(system.getEntitiesWithTag("stable_location"));

            // 添加门
            tokens.addAll(system.getEntitiesWithTag("gate"));


            // 如果找不到任何合法锚点，跳过该星系
            if (tokens.isEmpty()) continue;

            // 将权重平均分配给所有锚点
            float perTokenWeight = systemWeight / tokens.size();
            for (SectorEntityToken t : tokens) {
                // Each token gets the system weight divided by its token count, so a system's
                // total chance does not grow with its number of anchors. For example, weight 2
                // spread over 4 tokens gives 0.5 each. An entity carrying two of these tags is
                // added twice and gets two shares.
                locations.add(t, perTokenWeight);
            }
        }

        // 挑选最终地点
        this.orbit = locations.pick();
    }

    /**
     * 生成赏金目标舰队
     */
    protected void spawnFleet() {
        // 1. 创建指挥官
        PersonAPI cmd = Jc_asm_Util.createCaptain(
                true, "jc_sf1_core", "幽灵", "核心",
                "jc_sf1_core",
                FullName.Gender.ANY, "jc_asm_bounty",
                Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER,
                "jc_steady_ai",  11, 11,
                OfficerManagerEvent.SkillPickPreference.YES_ENERGY_NO_BALLISTIC_YES_MISSILE_YES_DEFENSE, null);
        // 设置等级和技能
        cmd.getStats().setLevel(12);
        // The level and skill are applied after createCaptain returns, so they take effect on top
        // of whatever it set up.
        cmd.getStats().setSkillLevel("jc_sf_core", 2f);

        // 2. 生成舰队
        Map<String, Integer> ships = new HashMap<>();
        ships.put("jc_sf_bloodmoon_1", 1); // 旗舰
        ships.put("jc_sf_bloodmoon_2", 2); // 僚舰

        this.fleet = Jc_asm_Util.createFleet("目标舰队", "jc_asm_bounty",
                "personBounty", "SFS Endless",
                "jc_sf_bloodmoon_1", cmd, ships, 600,
                "jc_asm_bounty", 2f, orbit, FleetAssignment.ORBIT_PASSIVE, orbit, true, true);
        fleet.setDiscoverable(false);
        fleet.setNoAutoDespawn(true);
        fleet.addTag("neutrino");
        fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_doNotIgnorePlayer", true);

        // The listener is built with mustDestroyFlagShip true and destroyFraction 0.5. How those
        // values are judged is left to Jc_asm_specialFleetListener; this class only reacts to its
        // reportFleetReturn callback.
        this.fleet.addEventListener(new BountySuccessListener(this,
                this.fleet, true, 0.5f));

        // 3. 设置战利品
        CargoAPI cargo = Global.getFactory().createCargo(true);
        cargo.addSpecial(new SpecialItemData("pristine_nanoforge",null), 1);
        // The BountyFleetData gets null as its first argument and a fresh cargo holding exactly
        // one pristine_nanoforge special item.
        this.fleet.getMemoryWithoutUpdate().set(KEY_FLEET, new Jc_asm_FleetInteractionDialogPlugin.BountyFleetData(null, cargo));
    }

    /**
     * 初始化对话数据
     */
    protected void createTalkData() {

    }

    /**
     * 任务创建完成后调用
     */
    protected void afterCreation() {

    }

    protected void reportSuccess() {

    }

    protected void reportFail() {

    }


    public int getUID() {
        // Every instance of this base class returns the same value, -1.
        return -1;
    }

    @Override
    protected String getName() {
        return "待补充";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        info.addPara("待补充", 6f);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        info.addPara("待补充", initPad, tc);
    }

    @Override
    public FactionAPI getFactionForUIColors() {
        return Global.getSector().getFaction("jc_sf");
    }

    @Override
    public String getIcon() {
        return getFactionForUIColors().getCrest();
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        tags.add(getFactionForUIColors().getId());
        tags.add("Story");
        tags.add("Bounties");
        tags.add("Accepted");
        return tags;
    }

    @Override
    public void advance(float amount) {
        // The check for success comes first, so if both flags are set, reportSuccess and then
        // reportFail both run, within the same tick.
        if (!isEnded() && (isSuccess() || isFail())) {
            if (isSuccess()) reportSuccess();
            if (isFail()) reportFail();
            // ended is set before notifyEnded, so isEnded already reads true during the
            // unregistration.
            ended = true;
            notifyEnded();
        }
        // On the tick the mission ends, advanceImpl is skipped.
        if (!isEnded()) {
            advanceImpl(amount);
        }
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return orbit;
    }


    //核心状态方法
    public void setSuccess() {
        success = true;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFail() {
        fail = true;
    }

    public boolean isFail() {
        return fail;
    }

    public CampaignFleetAPI getFleet() {
        return fleet;
    }

    public void endTalk() {talkData = null;}

    public Jc_asm_missionUtil.TalkData getTalkData() {
        return talkData;
    }

    @Override
    protected void notifyEnded() {
        Global.getSector().getIntelManager().removeIntel(this);
        Global.getSector().removeScript(this);
    }


    /**
     * The listener holds a reference back to its mission, and the mission in turn keeps the
     * listener on its fleet.
     */
    public static class BountySuccessListener extends Jc_asm_specialFleetListener {
        protected Jc_asm_BaseBountyMission mission;

        public BountySuccessListener(Jc_asm_BaseBountyMission mission, CampaignFleetAPI fleet,
                                     boolean mustDestroyFlagShip, float destroyFraction) {
            super(fleet, mustDestroyFlagShip, destroyFraction);
            this.mission = mission;
        }

        @Override
        protected void reportFleetReturn(CampaignFleetAPI fleet, boolean despawn) {
            // Only a return reported with despawn false counts as success. A despawn leaves both
            // flags untouched.
            if (!despawn) {
                mission.setSuccess();
            }
        }
    }

    public static List<Jc_asm_BaseBountyMission> getAll() {
        List<Jc_asm_BaseBountyMission> result = new ArrayList<>();
        for (IntelInfoPlugin plugin : Global.getSector().getIntelManager().getIntel(Jc_asm_BaseBountyMission.class)) {
            Jc_asm_BaseBountyMission m = (Jc_asm_BaseBountyMission) plugin;
            // Ended missions are dropped, so callers get only live bounties.
            if (m.isEnded()) continue;
            result.add(m);
        }
        return result;
    }
}
