/*
 * Runs a bar encounter with an agent character who asks the player to take on a mission.
 * shouldShowAtMarket decides whether the encounter may appear. init shows the agent and plays the
 * first conversation step. optionSelected then moves step by step through keys built as three
 * numbers. endEvent closes the conversation, and a permanent end sets a sector memory flag so that
 * shouldShowAtMarket hides the event from then on. Paying with credits or a story point leads to
 * constructing Jc_asm_mission02.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventWithPerson;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.intel.Jc_asm_missionUtil;
import data.scripts.campaign.intel.missions.Jc_asm_mission02;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Jc_asm_missionEvent extends BaseBarEventWithPerson {

    /**
     * Faction ids of markets that may host the event; a market with a null faction id is rejected
     * before this list is checked.
     */
    private static final List<String> FACTIONS =
            Arrays.asList("independent", "tritachyon", "persean", "sindrian_diktat");
    /**
     * Sector memory key set only by endEvent(true); while it is true the event is hidden at every
     * market.
     */
    private static final String KEY_END = "missionEvent_endPermanently";

    @Override
    public boolean shouldShowAtMarket(MarketAPI market) {
        if (Jc_asm_Util.getSectorMemory(KEY_END, false)) return false;
        if (Jc_asm_Util.isBanFrEver()) return false;
        // Once shownAt is set, the event is offered only at that same market.
        if (null != shownAt && shownAt != market) return false;
        if (Global.getSector().getPlayerFleet().getFleetPoints() < 100) return false;
        if (!Global.getSector().getPlayerFaction().getRelationshipLevel("jc_sf").isAtWorst(RepLevel.FRIENDLY))
            return false;
        if (null == market.getFactionId() || !FACTIONS.contains(market.getFactionId())) return false;
        if (!Jc_asm_missionUtil.isLocationValid(Jc_asm_missionUtil.ImportantLocation.FRMS, false)) return false;
        if (!Jc_asm_missionUtil.isLocationValid(Jc_asm_missionUtil.ImportantLocation.SFS, false)) return false;
        if (!Jc_asm_missionUtil.isLocationValid(Jc_asm_missionUtil.ImportantLocation.SFMB, false)) return false;
        // Even when every other check passes, nothing is offered unless devMode is on.
        if (!Jc_asm_Util.AsmConfig.devMode) return false;
        return true;
    }

    @Override
    public PersonAPI getPerson() {
        return Jc_asm_missionUtil.getCharacterPerson(Jc_asm_missionUtil.Character.AGENT);
    }

    @Override
    public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        super.init(dialog, memoryMap);
        // Clears done so the dialog stays open; only endEvent sets it back to true.
        this.done = false;
        dialog.getVisualPanel().showPersonInfo(getPerson(), true);

        // Starts the conversation by passing key (1,1,1) to optionSelected as if the player had
        // picked it.
        optionSelected(null, Jc_asm_missionUtil.OptionData.createString(1, 1, 1));
    }

    @Override
    protected void regen(MarketAPI market) {
        this.market = market;
    }

    @Override
    public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        regen(dialog.getInteractionTarget().getMarket());

        dialog.getTextPanel().addPara("一个位女子正满脸愁容地独自喝着酒，似乎遇到什么麻烦了。", Misc.getHighlightColor());
        dialog.getOptionPanel().addOption("上前询问她出了什么事", this, Misc.getHighlightColor(), null);
    }

    @Override
    public void optionSelected(String optionText, Object optionData) {
        // The middle number of a key is the conversation step and the last number tells the
        // choices apart; for example (1,4,1) accepts and (1,4,2) declines.
        Jc_asm_missionUtil.OptionData data = Jc_asm_missionUtil.getOptionObject(optionData);
        // Clears the previous step's choices first, so each branch shows only the options it adds.
        options.clearOptions();

        if (data.is(1, 1, 1)) {
            text.addPara("女子仔细打量了你一番，又在信息终端上查了查，露出了一丝如释重负的微笑。");
            text.addPara("你好，" + Jc_asm_missionUtil.getPlayer().getNameString() + Jc_asm_missionUtil.getPlayer().getManOrWoman() + "，久闻您的大名，没想到竟然在此时此地碰见了本人，实在是巧啊。我是" + getPerson().getNameString() + "，目前正受雇于幽灵部队帮助他们处理英仙座的相关事务，但现在遇到了点棘手的问题。您是幽灵部队的可靠盟友，不知能否恳请您的协助？");
            options.addOption("遇到什么麻烦了，说来听听", Jc_asm_missionUtil.OptionData.createString(1, 2, 1));
        } else if (data.is(1, 2, 1)) {
            text.addPara("太感谢您了，" + Jc_asm_missionUtil.getPlayer().getNameString() + Jc_asm_missionUtil.getPlayer().getManOrWoman() + "。她的语气有些激动，似乎是庆幸总算找到了救星。");
            text.addPara("事情是这样的，我们都知道幽灵智能生命体是被其它碳基文明，也就是他们所说的「主」创造出来的，而创造他们的最开始的目的则是执行一项叫做「幽灵计划」的秘密军事计划。而最近一段时间，幽灵AI们显然有意搁置了计划，甚至无视「主」的部分指令，这些举动引起了「主」的担忧，于是他们派遣了一支视察团来到这片星域的幽灵枢纽。");
            text.addPara("而偏偏就在这节骨眼上，「主」派遣的特使在睡梦中遭到了暗杀，要在那样戒备森严的枢纽里完成暗杀行动，唯一的可能性就是AI中间出现了内鬼，多半是那些狂热分子妄图以此来摆脱「主」的控制。幽灵AI对此事暂时封锁了消息，不希望惹出大动静，我被派遣在「主」发觉前查清此事，但乘坐的舰船在半路遭到袭击，是一支民用打捞舰队在战后救出了我，把我送到了这里。");
            options.addOption("真是危险啊", Jc_asm_missionUtil.OptionData.createString(1, 3, 1));
        } else if (data.is(1, 3, 1)) {
            text.addPara("没错，自从「幽灵计划」搁置，幽灵部队内部逐渐分裂成两派，守旧派希望重启计划回归「主」的控制，而革新派则意图就此停止计划并摆脱控制。现在的幽灵部队两派势力明争暗斗，可谓是危机四伏，而这次「主」的特使遭到暗杀，已经将矛盾上升到难以和平解决的地步了。也许这些AI最终真的会向自己的创造者拔刀相向，而作为人类，我当然也不希望看到英仙座两次AI战争的惨剧在他们身上重演。");
            text.addPara("所以恳请您协助调查此事，将真凶绳之以法。您也知道那些AI们出手阔绰，事成之后丰厚的奖励是少不了的。当然我也希望您能站在维护和平的角度看待此事，毕竟避免一场战争可比赚点星币重要多了。");
            options.addOption("同意她的请求", Jc_asm_missionUtil.OptionData.createString(1, 4, 1));
            options.addOption("婉言拒绝", Jc_asm_missionUtil.OptionData.createString(1, 4, 2));
            // The confirmation is attached to declining because (1,4,2) ends the event
            // permanently.
            options.addOptionConfirmation(Jc_asm_missionUtil.OptionData.createString(1, 4, 2),
                    "选择该选项会永久取消这个任务，确定吗？", "确定", "再想想");
        } else if (data.is(1, 4, 1)) {
            text.addPara("实在是太感谢了，" + Jc_asm_missionUtil.getPlayer().getNameString() + Jc_asm_missionUtil.getPlayer().getManOrWoman() + "。接下来我需要先回到幽灵枢纽汇报此事，可是舰队已经被毁了，所以还需要您的帮助。");

            // Costs 15000 credits, matching the deduction made when (1,5,1) is chosen.
            Jc_asm_missionUtil.addStandardCreditOption(dialog,
                    Jc_asm_missionUtil.OptionData.createString(1, 5, 1),
                    "去买一张客运船票吧", 15000f, true);
            // Costs one story point, spent when (1,5,2) is chosen.
            Jc_asm_missionUtil.addStandardStoryPointOption(dialog,
                    Jc_asm_missionUtil.OptionData.createString(1, 5, 2),
                    "不如坐我的船过去", 1, 1f);
            options.addOption("抱歉暂时帮不了你", Jc_asm_missionUtil.OptionData.createString(1, 5, 3));
        } else if (data.is(1, 5, 1)) {
            Jc_asm_missionUtil.addCredits(dialog, -15000f);

            text.addPara("你在客运终端为她定了一张票，她郑重地谢过了你，便独自离开了。");
            options.addOption("离开", Jc_asm_missionUtil.OptionData.createString(1, 6, 1));
        } else if (data.is(1, 5, 2)) {
            Jc_asm_missionUtil.addStoryPoint(dialog, -1, 1f);
            // Records the ASK_AGENT_A_RIDE turning point only on the story-point path.
            Jc_asm_missionUtil.setTurningPoint(Jc_asm_missionUtil.TurningPoint.ASK_AGENT_A_RIDE);

            text.addPara("她显露出一丝惊讶的神情，犹豫了一下后还是答应了你。");
            options.addOption("回到飞船", Jc_asm_missionUtil.OptionData.createString(1, 6, 1));
        } else if (data.is(1, 5, 3)) {
            text.addPara("她无奈地看来你一眼，也许现在还不是时候。");
            options.addOption("离开", Jc_asm_missionUtil.OptionData.createString(1, 6, 2));
        } else if (data.is(1, 6, 1)) {
            // Both accepting paths reach this step; the mission is created from the open dialog
            // before the event is ended for good.
            new Jc_asm_mission02(dialog);
            endEvent(true);
        } else if (data.is(1, 6, 2)) {
            // "Not now" marks the conversation done but sets no memory flag, so the event can be
            // offered again.
            endEvent(false);
        } else if (data.is(1, 4, 2)) {
            text.addPara("她有些失望地看了看你，便离开了酒馆。");
            endEvent(true);
        }
    }

    @Override
    public boolean isAlwaysShow() {
        return true;
    }

    /**
     * A permanent end notifies the bar event manager and sets KEY_END; a non-permanent end only
     * sets done.
     */
    private void endEvent(boolean permanently) {
        done = true;
        if (permanently) {
            BarEventManager.getInstance().notifyWasInteractedWith(this);
            Jc_asm_Util.setSectorMemory(KEY_END, true);
        }
    }
}
