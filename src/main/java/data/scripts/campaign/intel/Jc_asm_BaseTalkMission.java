/*
 * Base intel plugin for a story talk mission. On construction it picks a reference character (an
 * empty hook), then places an abandoned station in a quiet, uninhabited star system, builds talk
 * data, registers as intel and as a sector script, and marks the station and character important
 * under getUID. If the station has no market yet, advanceImpl keeps checking every tick and adds
 * the character to the market's comm directory once one exists. advance ends the mission the first
 * time the success or fail flag is set, runs the matching report hook, and notifyEnded clears the
 * importance marks and both registrations.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 通用剧情任务基类
 * 提炼所有剧情任务的通用逻辑
 */
public class Jc_asm_BaseTalkMission extends BaseIntelPlugin {

    // 核心键值/状态字段
    protected Jc_asm_missionUtil.Character character = null;
    /**
     * This is the station created by pickLocation. afterCreation, advanceImpl and notifyEnded all
     * read it and assume it is not null.
     */
    protected SectorEntityToken location;
    protected boolean success = false;
    protected boolean fail = false;

    /**
     * Stays null here because createTalkData is empty. endTalk clears it.
     */
    protected Jc_asm_missionUtil.TalkData talkData = null;

    /**
     * 核心构造函数
     * @param dialog 交互对话框（可为null，后台生成时用）
     */
    public Jc_asm_BaseTalkMission(InteractionDialogAPI dialog) {
        // 子类重写init逻辑
        pickCharacter();
        // It runs after pickCharacter and before afterCreation, which then uses both character and
        // location.
        pickLocation();
        createTalkData();
        // 通用配置（子类可覆盖）
        important = true;
        neverClicked = true;
        // 3. 注册情报/脚本
        if (dialog == null) {
            Global.getSector().getIntelManager().addIntel(this, false);
        } else {
            Global.getSector().getIntelManager().addIntel(this, false, dialog.getTextPanel());
        }
        Global.getSector().addScript(this);

        afterCreation();
    }

    // ========== 以下方法可由子类重写 ==========
    /**
     * 挑选参考人物
     */
    protected void pickCharacter(){

    }

    /**
     * 挑选任务发生的星系，并在其中创建任务地点
     */
    protected void pickLocation() {
        WeightedRandomPicker<StarSystemAPI> systems = new WeightedRandomPicker<>();

        for (StarSystemAPI system : Global.getSector().getStarSystems()) {
            if (system.hasPulsar()) continue; // 过滤中子星
            // Unlike the bounty version, this picker needs at least one jump point, because it
            // weights whole systems rather than anchor tokens.
            if (system.getEntitiesWithTag("jump_point").isEmpty()) continue; // 过滤无跳跃点星系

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
            if (system.hasTag("theme_interesting")) systemWeight = 4f;
            else if (system.hasTag("theme_interesting_minor")) systemWeight = 3f;
            else if (system.hasTag("theme_misc")) systemWeight = 2f;

            // === 市场隐藏检查 ===
            for (MarketAPI m : Misc.getMarketsInLocation(system)) {
                if (m.isHidden()) {
                    // Hidden markets halve the weight, and any visible market sets it to 0 for
                    // good; for example, theme_misc with one hidden market gives 1.
                    systemWeight *= 0.5f; // 隐藏市场降权
                } else {
                    systemWeight = 0; // 非隐藏市场直接排除
                }
            }
            if (systemWeight <= 0) continue;

            // 按权重加入候选星系
            systems.add(system, systemWeight);
        }

        // 挑选最终地点
        StarSystemAPI loc = systems.pick();


        WeightedRandomPicker<SectorEntityToken> asteroids = new WeightedRandomPicker<>();
        asteroids.addAll(loc.getAsteroids());

        // First choice is a random asteroid. The station copies that asteroid's orbit, so the two
        // move together.
        SectorEntityToken anchor = asteroids.pick();
        if (anchor != null) {
            // 创建自定义实体
            this.location = loc.addCustomEntity(null,"废弃空间站",
                    "station_hightech3", null);

            // 设置轨道
            if (anchor.getOrbit() != null) {
                this.location.setOrbit(anchor.getOrbit().makeCopy());
            } else {
                // If the asteroid has no orbit, the station is placed at its current coordinates
                // instead.
                this.location.setLocation(anchor.getLocation().getX(), anchor.getLocation().getY());
            }
            return;
        }

        WeightedRandomPicker<PlanetAPI> planets = new WeightedRandomPicker<>();
        planets.addAll(loc.getPlanets());

        // 尝试2：环绕非恒星、非卫星的行星
        while (!planets.isEmpty()) {
            // Planets are drawn at random without replacement, so each one is tried at most once
            // before the loop falls through.
            PlanetAPI planet = planets.pickAndRemove();
            if (planet.isStar() || planet.isMoon()) continue;

            this.location = loc.addCustomEntity(Misc.genUID(), "废弃空间站",
                    "station_hightech3", "neutral");
            // The station circles the first planet that is neither a star nor a moon, at angle 0,
            // radius 50, with a 360-day period.
            this.location.setCircularOrbit(planet, 0f, 50f, 360f);
            return;
        }

        // 尝试3：创建环绕星系中心的独立空间站
        this.location = loc.addCustomEntity(Misc.genUID(), "废弃空间站",
                "station_hightech3", "neutral");
        // Fallback when no asteroid or usable planet exists: the station orbits the system center
        // at radius 1000.
        this.location.setCircularOrbit(loc.getCenter(), 0f, 1000f, 360f);
    }

    /**
     * 初始化对话数据
     */
    protected void createTalkData() {

    }

    /**
     * 任务创建完成后调用：登记人物与任务地点
     */
    protected void afterCreation() {
        if(character != null){
            // A station created here normally has no market, so registering the character is put
            // off to advanceImpl through needMarketForCharacter.
            if(location.getMarket() == null){
                needMarketForCharacter = true;
            }else{
                Jc_asm_missionUtil.getCharacterData(character).getLocation().setMarket(location.getMarket());
                location.getMarket().getCommDirectory().addPerson(Jc_asm_missionUtil.getCharacterPerson(character));
                Jc_asm_missionUtil.setImportant(Jc_asm_missionUtil.getCharacterPerson(character),true,getUID());
            }
        }
        // The location is always marked important, character or not, under the same UID that
        // notifyEnded later uses to clear it.
        Jc_asm_missionUtil.setImportant(location,true,getUID());
    }

    protected void reportSuccess() {

    }

    protected void reportFail() {

    }


    public int getUID() {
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
        // With a character, the icon is that person's portrait. Otherwise it is the jc_sf faction
        // crest.
        if(character != null) {
            return Jc_asm_missionUtil.getCharacterPerson(character).getPortraitSprite();
        }
        return getFactionForUIColors().getCrest();
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        tags.add(getFactionForUIColors().getId());
        tags.add("Story");
        tags.add("Accepted");
        return tags;
    }

    @Override
    public void advance(float amount) {
        // Same ending order as the bounty base: success is reported before fail, and advanceImpl
        // does not run on the ending tick.
        if (!isEnded() && (isSuccess() || isFail())) {
            if (isSuccess()) reportSuccess();
            if (isFail()) reportFail();
            ended = true;
            notifyEnded();
        }
        if (!isEnded()) {
            advanceImpl(amount);
        }
    }

    /**
     * This flag is true while a character is waiting for the station to gain a market.
     */
    protected boolean needMarketForCharacter = false;
    @Override
    protected void advanceImpl(float amount) {
        if(needMarketForCharacter){
            // The registration happens once, on the first tick a market is present, and then the
            // flag is cleared.
            if(location.getMarket() != null){
                needMarketForCharacter = false;
                Jc_asm_missionUtil.getCharacterData(character).getLocation().setMarket(location.getMarket());
                location.getMarket().getCommDirectory().addPerson(Jc_asm_missionUtil.getCharacterPerson(character));
                Jc_asm_missionUtil.setImportant(Jc_asm_missionUtil.getCharacterPerson(character),true,getUID());
            }
        }
        // If the market later disappears, the flag is set again, and the registration repeats when
        // a market returns.
        if(character != null && location.getMarket() == null){
            needMarketForCharacter = true;
        }
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return location;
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

    public Jc_asm_missionUtil.Character getCharacter() {
        return character;
    }

    public SectorEntityToken getLocation() {
        return location;
    }

    public void endTalk() {talkData = null;}

    public Jc_asm_missionUtil.TalkData getTalkData() {
        return talkData;
    }

    @Override
    protected void notifyEnded() {
        // The character's importance is cleared with the same getUID value that was used when it
        // was set.
        if(character != null){
            Jc_asm_missionUtil.setImportant(Jc_asm_missionUtil.getCharacterPerson(character), false,getUID());
        }
        Jc_asm_missionUtil.setImportant(location,false,getUID());
        Global.getSector().getIntelManager().removeIntel(this);
        Global.getSector().removeScript(this);
    }

    public static List<Jc_asm_BaseTalkMission> getAll() {
        List<Jc_asm_BaseTalkMission> result = new ArrayList<>();
        for (IntelInfoPlugin plugin : Global.getSector().getIntelManager().getIntel(Jc_asm_BaseTalkMission.class)) {
            Jc_asm_BaseTalkMission m = (Jc_asm_BaseTalkMission) plugin;
            // Ended missions are skipped, so only live talk missions are returned.
            if (m.isEnded()) continue;
            result.add(m);
        }
        return result;
    }
}
