/*
 * Runs a talk-based mission with id 2, in which the player meets the AGENT character at a location
 * taken from the mission utility's important locations. The intel text and the opening line of the
 * conversation both change with the ASK_AGENT_A_RIDE turning point. The overridden hooks fill the
 * inherited character, location and talkData fields, and the nested talk data then drives the
 * conversation one option at a time. Each option code is built from this mission's UID plus a step
 * number and a choice number. The last steps start mission 3, mark this mission successful, and
 * then close the talk.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.campaign.intel.Jc_asm_BaseTalkMission;
import data.scripts.campaign.intel.Jc_asm_missionUtil;

import java.awt.Color;
import java.util.Map;

public class Jc_asm_mission02 extends Jc_asm_BaseTalkMission {
    public Jc_asm_mission02(InteractionDialogAPI interactionDialogAPI) {
        super(interactionDialogAPI);
    }

    @Override
    protected void pickCharacter() {
        character = Jc_asm_missionUtil.Character.AGENT;
    }

    @Override
    protected void pickLocation() {
        location = Jc_asm_missionUtil.getImportantLocation(Jc_asm_missionUtil.ImportantLocation.SFS);
    }

    @Override
    protected void createTalkData() {
        // The talk data keeps this mission so it can later read the UID and character and end the
        // talk.
        talkData = new TalkDataObj(this);
    }

    @Override
    public int getUID() {
        // Every option code below is both built and matched through mission.getUID(), so changing
        // this value changes the codes in both places together.
        return 2;
    }

    @Override
    protected String getName() {
        return "暗流涌动";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI tooltipMakerAPI, float width, float height) {
        // The same turning point as in the bullet text picks between bringing the character along
        // and meeting her over comms, so the two texts stay consistent.
        if (Jc_asm_missionUtil.getTurningPoint(Jc_asm_missionUtil.TurningPoint.ASK_AGENT_A_RIDE)) {
            tooltipMakerAPI.addPara("你从"+Jc_asm_missionUtil.getCharacterPerson(character).getNameString()+"那里得知了幽灵部队当前的危险局面，打算施以援手，因此带她前往幽灵枢纽商讨下一步计划。", 6);
        } else {
            tooltipMakerAPI.addPara("你从"+Jc_asm_missionUtil.getCharacterPerson(character).getNameString()+"那里得知了幽灵部队当前的危险局面，打算施以援手，因此要前往幽灵枢纽商讨下一步计划。", 6);
        }
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI tooltipMakerAPI, IntelInfoPlugin.ListInfoMode listInfoMode, boolean isUpdate, Color color, float initPad) {bullet(tooltipMakerAPI);
        if (Jc_asm_missionUtil.getTurningPoint(Jc_asm_missionUtil.TurningPoint.ASK_AGENT_A_RIDE)) {
            tooltipMakerAPI.addPara("将"+Jc_asm_missionUtil.getCharacterPerson(character).getNameString()+"带到幽灵枢纽并与她交谈", initPad, color);
        } else {
            tooltipMakerAPI.addPara("前往幽灵枢纽并与"+Jc_asm_missionUtil.getCharacterPerson(character).getNameString()+"联系", initPad, color);
        }
    }

    @Override
    public String getIcon() {
        return super.getIcon();
    }

    /**
     * The class is static, so it reaches the mission only through the explicit field and not
     * through an outer-instance reference.
     */
    private static class TalkDataObj implements Jc_asm_missionUtil.TalkData {

        protected Jc_asm_BaseTalkMission mission;
        public TalkDataObj(Jc_asm_BaseTalkMission mission) {
            this.mission = mission;
        }
        @Override
        public void optionBegin(InteractionDialogAPI dialog, int option, String optionText, Map<String, MemoryAPI> memoryMap) {

            // Whichever opening line is shown, the options are cleared and only code (1,1) is
            // offered, so every conversation starts at step 1.
            if (Jc_asm_missionUtil.getTurningPoint(Jc_asm_missionUtil.TurningPoint.ASK_AGENT_A_RIDE)) {
                dialog.getTextPanel().addPara("你将"+Jc_asm_missionUtil.getCharacterPerson(mission.getCharacter()).getNameString()+"带到了幽灵枢纽，在她与幽灵AI们简单交换了情报后，重新打开了通讯频道。");
            } else {
                dialog.getTextPanel().addPara("通讯频道打开了，" + Jc_asm_missionUtil.getCharacterPerson(mission.getCharacter()).getNameString() + "礼貌地向你打了个招呼。");
            }
            dialog.getOptionPanel().clearOptions();
            dialog.getOptionPanel().addOption("情况怎么样", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 1, 1));
        }

        @Override
        public void optionSelected(InteractionDialogAPI dialog, Jc_asm_missionUtil.OptionData optionData, Map<String, MemoryAPI> memoryMap) {
            // Options are cleared before every branch so that each reply shows only its own
            // follow-ups. A code that no branch matches leaves the panel empty.
            dialog.getOptionPanel().clearOptions();
            if (optionData.is(mission.getUID(), 1, 1)) {
                dialog.getTextPanel().addPara("我与负责此事的幽灵AI讨论过现在的状况了，目前幽灵部队内部正面临着前所未有的危机。这次的暗杀事件最大的嫌疑人就在革新派之中，而因此革新派失去了相当一部分支持者，守旧派则趁机在舆论造势，扩大自身的影响力。而更可怕的是，有传言说革新派已经准备了一件秘密武器，打算先下手为强，在「主」发觉此事前发动全面进攻。");
                dialog.getOptionPanel().addOption("那我们该怎么办", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 2, 1));
            } else if (optionData.is(mission.getUID(), 2, 1)) {
                dialog.getTextPanel().addPara("和平解决此事的唯一方案就是找出真凶，并将结果汇报「主」，按照他们的律法审判凶手。幸运的是我之前的任务也并非全无收获，在战斗中截获了敌人的一段加密通讯，只要进行破译就一定会发现重要线索。");
                dialog.getOptionPanel().addOption("该如何破译加密通讯", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
                // Choice (3,2) is a detour. It leads back to (3,1) or to the paid question (3,3),
                // and both paths end up at the same decoding explanation.
                dialog.getOptionPanel().addOption("一定要告知「主」吗", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 3, 2));
            } else if (optionData.is(mission.getUID(), 3, 1)) {
                dialog.getTextPanel().addPara("破译通讯说起来很简单，我们有针对幽灵内部信息的加速破解算法，不过问题就出在算法只能起到加速的作用，而要完成破译还需要大量的算力支持。可幽灵枢纽其实只是个贸易站，并不具备那样强大的功能，而英仙座的自律单元由于最近的局势动荡正在戒严，我们也不方便过去。不过好在");
                dialog.getTextPanel().addPara("不过好在附加就是我们余辉盟友的基地，它们的母舰是幽灵AI协助建造的，借助星冕分流器的能源，它的算力足以完成破译工作。所以能否恳请您将数据带到融合余辉母舰请它们帮忙解码一下？");
                dialog.getOptionPanel().addOption("当然没问题", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 4, 1));
            } else if (optionData.is(mission.getUID(), 3, 2)) {
                dialog.getTextPanel().addPara(Jc_asm_missionUtil.getCharacterPerson(mission.getCharacter()).getNameString()+"有些惊讶地看了你一眼：");
                dialog.getTextPanel().addPara("那当然啊，作为在「幽灵计划」中被创造出的AI生命体，他们当然有义务对自己创造者负责。要知道，这种带有完全自我意识的AI在英仙座甚至整个人之领都是禁忌产物，要不是忌惮于他们的军事力量，霸主或者卢德教会早就会把他们清洗了。现在这些AI在创造者的管理下还算是有些分寸，要是哪天他们彻底摆脱束缚了，谁知道会发生什么。所以，还是站在碳基生命体的角度考虑问题吧。");
                dialog.getOptionPanel().addOption("那么该如何破译加密通讯", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
                // The option is only added here. The story point is spent only if the player
                // actually picks (3,3), in the branch below.
                Jc_asm_missionUtil.addStandardStoryPointOption(dialog, Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 3, 3), "那「幽灵计划」具体是什么", 1, 1f);
            } else if (optionData.is(mission.getUID(), 3, 3)) {
                Jc_asm_missionUtil.addStoryPoint(dialog, -1, 1f);//消耗一个故事点
                Jc_asm_missionUtil.setTurningPoint(Jc_asm_missionUtil.TurningPoint.ASK_ABOUT_PROJECT_S);//记录玩家已询问过幽灵计划
                dialog.getTextPanel().addPara("呃，这个嘛，其实我也不知道，只知道是「主」指派给幽灵部队的一个大型的秘密军事计划，或者说这项计划也是幽灵AI被创造出来的根本原因。不过现在AI生命体们似乎对这项计划表现得非常抵触，不愿意继续为主效命，也许是因为厌倦了被他人操控的命运吧。不过这种事情对于创造AI的碳基生物来说似乎并不是很好，甚至可能会导致灾难性的后果。所以我们还是赶快破译通讯，找出凶手吧。");
                // After the paid question only (3,1) is offered, and that leads straight on to
                // (4,1), so the paid question cannot be reached a second time in this
                // conversation.
                dialog.getOptionPanel().addOption("该如何破译加密通讯", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
            } else if (optionData.is(mission.getUID(), 4, 1)) {
                dialog.getTextPanel().addPara(Jc_asm_missionUtil.getCharacterPerson(mission.getCharacter()).getNameString() + "递过了一个数据芯片，看来这就是需要破解的数据了。");
                // Mission 3 is created from the same dialog, and this mission is marked successful
                // in the same step, both before the farewell option appears. Leaving at (5,1)
                // therefore cannot skip the hand-off.
                new Jc_asm_mission03(dialog);
                mission.setSuccess();
                dialog.getOptionPanel().addOption("跟她告别并离开", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 5, 1));
            } else if (optionData.is(mission.getUID(), 5, 1)) {
                // The talk is ended first. Then the PopulateOptions trigger is fired with the
                // dialog's memory map so that the rules can refill the option panel that this
                // conversation cleared.
                mission.endTalk();
                Jc_asm_missionUtil.fireAll(dialog, memoryMap, "PopulateOptions");
            }
        }
    }

}
