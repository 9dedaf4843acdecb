/*
 * Defines talk mission UID 6, a conversation with SF2C at the OB important location whose dialog
 * holds the story's branch point. Stages 1 to 3 step forward as in the other talks, then stage 3
 * offers two ids, (UID, 4, 1) and (UID, 4, 2). Each records a TurningPoint through
 * Jc_asm_missionUtil.setTurningPoint, constructs its follow-up mission with the live dialog and
 * calls setSuccess. Both lead to the same leave option, (UID, 5, 1), which ends the talk and hands
 * the dialog back to the rules.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.campaign.intel.Jc_asm_BaseTalkMission;
import data.scripts.campaign.intel.Jc_asm_missionUtil;

import java.awt.Color;
import java.util.Map;

public class Jc_asm_mission06 extends Jc_asm_BaseTalkMission
{

	public Jc_asm_mission06(InteractionDialogAPI dialog)
	{
		super(dialog);
	}

	@Override
	protected void pickCharacter()
	{
		character = Jc_asm_missionUtil.Character.SF2C;
	}

	@Override
	protected void pickLocation()
	{
		// There is no fallback here, unlike Jc_asm_mission04, so a null lookup result is kept as
		// the location.
		location = Jc_asm_missionUtil.getImportantLocation(Jc_asm_missionUtil.ImportantLocation.OB);
	}

	@Override
	protected void createTalkData()
	{
		talkData = new TalkDataObj(this);
	}

	@Override
	public int getUID()
	{
		// This number is embedded in every option id below, so these branches match only this
		// dialog's choices.
		return 6;
	}

	@Override
	protected String getName()
	{
		return "唯一正途";
	}

	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height)
	{
		info.addPara("你xxx，得知了xxx，因此要xxx。", 6f);
	}

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate,
		Color tc, float initPad)
	{
		bullet(info);
		info.addPara("报告战斗结果", initPad, tc);
	}

	@Override
	public String getIcon()
	{
		return super.getIcon();
	}

	private static class TalkDataObj implements Jc_asm_missionUtil.TalkData
	{
		/**
		 * Kept for its UID and for the setSuccess and endTalk calls in the final stages.
		 */
		protected Jc_asm_BaseTalkMission mission;

		public TalkDataObj(Jc_asm_BaseTalkMission mission)
		{
			this.mission = mission;
		}

		@SuppressWarnings(value =
			"SpellCheckingInspection")
		@Override
		public void optionBegin(InteractionDialogAPI dialog, final int type, final String id,
			Map<String, MemoryAPI> memoryMap)
		{
			dialog.getTextPanel()
				.addPara("见面");

			dialog.getOptionPanel().clearOptions();
			dialog.getOptionPanel()
				.addOption("继续",
					Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 1, 1));
		}

		@SuppressWarnings(value =
			"SpellCheckingInspection")
		@Override
		public void optionSelected(InteractionDialogAPI dialog,
			Jc_asm_missionUtil.OptionData data, Map<String, MemoryAPI> memoryMap)
		{
			OptionPanelAPI opt = dialog.getOptionPanel();
			// Clearing first means each choice replaces all options, and an id that no branch
			// matches leaves the panel empty.
			opt.clearOptions();

			if (data.is(mission.getUID(), 1, 1))
			{
				dialog.getTextPanel().addPara("a交谈1");
				dialog.getOptionPanel().addOption("继续",
					Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 2, 1));
			}
			else if (data.is(mission.getUID(), 2, 1))
			{
				dialog.getTextPanel().addPara("a交谈2");
				dialog.getOptionPanel().addOption("继续",
					Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
			}
			else if (data.is(mission.getUID(), 3, 1))
			{
				// 4-1 支持守旧派并转入任务8，4-2 转入任务7
				dialog.getTextPanel().addPara("请选择是否支持守旧派-分支");
				// Both options share major stage 4 and differ only in the minor number, which
				// alone decides the branch taken below. For example, the second option sends (6,
				// 4, 2), which skips the 4-1 branch and reaches the one that stores CHOOSE_NEW.
				dialog.getOptionPanel().addOption("是-8",
					Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 4, 1));
				dialog.getOptionPanel().addOption("否-7",
					Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 4, 2));
			}
			else if (data.is(mission.getUID(), 4, 1))
			{
				dialog.getTextPanel().addPara("a接受了任务-8");
				// The turning point is recorded before the next mission is constructed, so
				// CHOOSE_OLD is already stored when Jc_asm_mission08 is created.
				Jc_asm_missionUtil.setTurningPoint(Jc_asm_missionUtil.TurningPoint.CHOOSE_OLD);
				new Jc_asm_mission08(dialog);

				mission.setSuccess();

				opt.addOption("离开",
					Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 5, 1));
			}
			else if (data.is(mission.getUID(), 4, 2))
			{
				dialog.getTextPanel().addPara("a接受了任务-7");
				// This branch mirrors the 4-1 branch: CHOOSE_NEW is stored first, then
				// Jc_asm_mission07 is constructed with the live dialog.
				Jc_asm_missionUtil.setTurningPoint(Jc_asm_missionUtil.TurningPoint.CHOOSE_NEW);
				new Jc_asm_mission07(dialog);

				mission.setSuccess();

				// Both branches offer the identical leave id, so stage 5 needs no knowledge of
				// which path was taken.
				opt.addOption("离开",
					Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 5, 1));
			}
			else if (data.is(mission.getUID(), 5, 1))
			{
				dialog.getTextPanel().addPara("你切断了通讯");
				mission.endTalk();
				// PopulateOptions lets the rules refill the options that were cleared at the start
				// of this method.
				Jc_asm_missionUtil.fireAll(dialog, memoryMap, "PopulateOptions");
			}
		}
	}
}
