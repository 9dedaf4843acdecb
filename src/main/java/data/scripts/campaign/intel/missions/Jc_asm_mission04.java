/*
 * Defines talk mission UID 4, a conversation with character SF2C at the OB important location, and
 * creates that location when it does not yet exist. pickLocation either reuses the lookup result
 * or, when it is null, takes the base class's pick and turns it into a hidden jc_sf market with
 * initial people. The TalkDataObj dialog runs the same five-stage chain as mission 03. Agreeing at
 * stage 4 constructs Jc_asm_mission05 and calls setSuccess, and stage 5 ends the talk and returns
 * control to the rules.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.intel.Jc_asm_BaseTalkMission;
import data.scripts.campaign.intel.Jc_asm_missionUtil;
import data.scripts.world.Jc_asm_SectorGen;

import java.awt.Color;
import java.util.Arrays;
import java.util.Map;

public class Jc_asm_mission04 extends Jc_asm_BaseTalkMission
{

	public Jc_asm_mission04(InteractionDialogAPI dialog)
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
		location = Jc_asm_missionUtil.getImportantLocation(Jc_asm_missionUtil.ImportantLocation.OB);

		// The fallback relies on super.pickLocation leaving location non-null, because its id,
		// faction and name are set right after without a check.
		if (location == null)
		{
			// 没有现成的地点时，另选一处并建立隐藏的市场
			super.pickLocation();
			// The id, faction and name are set before addMarketplace is called, so the new market
			// is built on an entity that already carries them.
			location.setId("jc_sfmob");
			location.setFaction("jc_sf");
			location.setName("未知节点");

			// Builds a jc_sf market on the location from the three id lists shown. The numeric and
			// boolean arguments are passed to addMarketplace as they stand.
			MarketAPI m = Jc_asm_SectorGen.addMarketplace("jc_sf", location, null,
				"未知节点",
				3, Arrays.asList("jc_auto_civ", "population_3"),
				Arrays.asList("open_market", "black_market", "storage"),
				Arrays.asList("population", "spaceport", "grounddefenses", "jc_orbitalstation_sf"),
				0.3f,
				false, true);
			// The market is hidden first, then setbasecore and createInitialPeople finish it. All
			// of this runs only on the fallback path, so an existing OB location is left
			// untouched.
			m.setHidden(true);
			Jc_asm_SectorGen.setbasecore(m);
			Jc_asm_Util.createInitialPeople(m);
		}
	}

	@Override
	protected void createTalkData()
	{
		talkData = new TalkDataObj(this);
	}

	@Override
	public int getUID()
	{
		// This number is embedded in every option id of this dialog. The branches match only ids
		// carrying 4, so choices from other missions' dialogs fall through them.
		return 4;
	}

	@Override
	protected String getName()
	{
		return "深入虎穴";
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
		info.addPara("前往外部站点", initPad, tc);
	}

	@Override
	public String getIcon()
	{
		return super.getIcon();
	}

	private static class TalkDataObj implements Jc_asm_missionUtil.TalkData
	{
		/**
		 * Typed as the base talk mission so that optionSelected can read its UID and call
		 * setSuccess and endTalk.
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
			// Starts the chain with a single option whose id is (UID, 1, 1); the type and id
			// arguments do not change what is shown.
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
			// recognises leaves the panel empty.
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
				dialog.getTextPanel().addPara("a请前往调查");
				dialog.getOptionPanel().addOption("同意",
					Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 4, 1));
			}
			else if (data.is(mission.getUID(), 4, 1))
			{
				dialog.getTextPanel().addPara("a接受了任务");
				// Story hand-off: mission 05 is constructed with the live dialog before setSuccess
				// runs, and afterwards only the leave option, id (UID, 5, 1), remains.
				new Jc_asm_mission05(dialog);

				mission.setSuccess();

				opt.addOption("离开",
					Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 5, 1));
			}
			else if (data.is(mission.getUID(), 5, 1))
			{
				dialog.getTextPanel().addPara("你切断了通讯");
				// After endTalk, PopulateOptions is fired so the rules rebuild the options that
				// were cleared above.
				mission.endTalk();
				Jc_asm_missionUtil.fireAll(dialog, memoryMap, "PopulateOptions");
			}
		}
	}
}
