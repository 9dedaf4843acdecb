/*
 * Runs one step of a talk-driven mission chain. The AGENT character at the SFS important location
 * holds a short scripted conversation, and accepting it starts mission08 and marks this mission
 * successful. TalkDataObj keeps no step counter: the step is read back from the id of the option
 * the player picked. Every id has the form (uid, step, 1), and each step offers exactly one
 * option, which leads to the next step, from 1 through 5.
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

public class Jc_asm_mission07 extends Jc_asm_BaseTalkMission {

    public Jc_asm_mission07(InteractionDialogAPI dialog) {
        super(dialog);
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
        talkData = new TalkDataObj(this);
    }

    @Override
    public int getUID() {
        // Every option id of this mission is built from this value and checked against it. Keeping
        // it distinct from mission08's 8 and mission09's 9 stops their option ids from matching
        // each other.
        return 7;
    }

    @Override
    protected String getName() {
        return "唯一正途";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        info.addPara("返回告知革新派", 6f);

    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        bullet(info);
        info.addPara("返回告知革新派", initPad, tc);
    }

    @Override
    public String getIcon() {
        return super.getIcon();
    }

    private static class TalkDataObj implements Jc_asm_missionUtil.TalkData {

        protected Jc_asm_BaseTalkMission mission;

        public TalkDataObj(Jc_asm_BaseTalkMission mission) {
            this.mission = mission;
        }

        @Override
        public void optionBegin(InteractionDialogAPI dialog, int command, String ruleId, Map<String, MemoryAPI> memoryMap) {
            dialog.getTextPanel().addPara("通讯频道接通了，那个苍白的几何图形显示在屏幕上，");
            dialog.getOptionPanel().clearOptions();
            dialog.getOptionPanel().addOption("你好", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 1, 1));
        }

        @Override
        public void optionSelected(InteractionDialogAPI dialog, Jc_asm_missionUtil.OptionData data, Map<String, MemoryAPI> memoryMap) {
            // Options are cleared before branching so that only the next step's single option
            // remains. For example, picking (7, 2, 1) prints the second line and offers (7, 3, 1).
            dialog.getOptionPanel().clearOptions();
            if (data.is(mission.getUID(), 1, 1)) {
                dialog.getTextPanel().addPara("a交谈1");
                dialog.getOptionPanel().addOption("继续", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 2, 1));
            } else if (data.is(mission.getUID(), 2, 1)) {
                dialog.getTextPanel().addPara("a交谈2");
                dialog.getOptionPanel().addOption("继续", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
            } else if (data.is(mission.getUID(), 3, 1)) {
                dialog.getTextPanel().addPara("a请前往调查");
                dialog.getOptionPanel().addOption("同意", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 4, 1));
            } else if (data.is(mission.getUID(), 4, 1)) {
                dialog.getTextPanel().addPara("a接受了任务");
                // mission08 is created with the same dialog before this mission is marked
                // successful, so the follow-up already exists when this one completes.
                new Jc_asm_mission08(dialog);
                mission.setSuccess();
                dialog.getOptionPanel().addOption("离开", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 5, 1));

            } else if (data.is(mission.getUID(), 5, 1)) {
                dialog.getTextPanel().addPara("你切断了通讯");
                // Step 5 closes this talk and refires PopulateOptions so the dialog's rule-driven
                // options replace the cleared panel.
                mission.endTalk();
                Jc_asm_missionUtil.fireAll(dialog, memoryMap, "PopulateOptions");
            }
        }


    }
}
