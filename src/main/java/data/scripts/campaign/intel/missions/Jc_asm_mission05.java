/*
 * Defines bounty mission UID 5, which spawns a fixed target fleet at the picked location and
 * offers a three-stage talk that only ends the conversation. spawnFleet builds a commander and a
 * fleet of named ships around the inherited orbit, then attaches a BountySuccessListener bound to
 * this mission. reportSuccess constructs Jc_asm_mission06 with a null dialog, and reportFail does
 * nothing. Unlike the talk missions, this dialog never calls setSuccess or constructs a mission,
 * so the next mission is constructed only from reportSuccess.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.intel.Jc_asm_BaseBountyMission;
import data.scripts.campaign.intel.Jc_asm_missionUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class Jc_asm_mission05 extends Jc_asm_BaseBountyMission
{
	public Jc_asm_mission05(InteractionDialogAPI dialog)
	{
		super(dialog);
	}

	/**
	 * 选择目标的星系
	 */
	@Override
	protected void pickLocation()
	{
		// Nothing is added to the base pick, so the target location is whatever the bounty base
		// class chooses.
		super.pickLocation();


	}

 /**
  * 在目标星系生成目标舰队
  */
 @Override
 protected void spawnFleet()
 {
	 // The commander is created with fixed ids, name, ranks, personality and skill preference. The
	 // two 11s and the trailing null are passed through as they stand.
	 PersonAPI commander = Jc_asm_Util.createCaptain(true, "jc_sf1_core",
				   "幽灵", "核心",
				   "jc_sf1_core",
					 FullName.Gender.ANY, "jc_asm_bounty",
					 Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER,
				   "jc_steady_ai", 11, 11,
					 OfficerManagerEvent.SkillPickPreference.YES_ENERGY_NO_BALLISTIC_YES_MISSILE_YES_DEFENSE,
				   null);

	 // Level and the jc_sf_core skill are set after creation, so they override whatever
	 // createCaptain assigned for them.
	 commander.getStats().setLevel(12);
	 commander.getStats().setSkillLevel("jc_sf_core", 2f);

	 // Keys are ship ids of the same kind as the jc_sf_bloodmoon_1 flagship argument below, and
	 // values are counts: one more jc_sf_bloodmoon_1 and two jc_sf_bloodmoon_2.
	 Map<String, Integer> otherShips = new HashMap<>();
	 otherShips.put("jc_sf_bloodmoon_1", 1);
	 otherShips.put("jc_sf_bloodmoon_2", 2);
	 // The inherited orbit is passed twice, on either side of the ORBIT_PASSIVE assignment, so the
	 // fleet is tied to whatever orbit the base class holds when spawnFleet runs.
	 fleet = Jc_asm_Util.createFleet("目标舰队", "jc_asm_bounty", "personBounty", "SFS Endless", "jc_sf_bloodmoon_1",
		 commander, otherShips, 400, "jc_asm_bounty", 2f, orbit,
		 FleetAssignment.ORBIT_PASSIVE, orbit, true, true);

	 // The fleet is made undiscoverable and exempt from automatic despawn, so the game does not
	 // remove it on its own.
	 fleet.setDiscoverable(false);
	 fleet.setNoAutoDespawn(true);
	 fleet.addTag("neutrino");
	 // These three flags are only stored here; other code reads them.
	 fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
	 fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
	 fleet.getMemoryWithoutUpdate().set("$cfai_doNotIgnorePlayer", true);
	 // The listener links the fleet's events back to this mission. The true and 0.5f arguments are
	 // passed through as they stand.
	 fleet.addEventListener(new BountySuccessListener(this, fleet, true, 0.5f));
 }

	@Override
	protected void createTalkData()
	{
		talkData = new TalkDataObj(this);
	}

	@Override
	public int getUID()
	{
		// Option ids in TalkDataObj carry 5, which keeps this dialog's branches separate from
		// those of missions 03, 04 and 06.
		return 5;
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
		info.addPara("消灭敌人", initPad, tc);
	}

	@Override
	public String getIcon()
	{
		return super.getIcon();
	}

	@Override
	protected void reportSuccess()
	{
		// Constructed with a null dialog, so Jc_asm_mission06 must work without one. The reference
		// is discarded.
		new Jc_asm_mission06(null);
	}

	@Override
	protected void reportFail()
	{}

	private static class TalkDataObj implements Jc_asm_missionUtil.TalkData
	{
		/**
		 * Typed as the bounty base so the dialog can read its UID and call endTalk.
		 */
		protected Jc_asm_BaseBountyMission mission;

		public TalkDataObj(Jc_asm_BaseBountyMission mission)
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
			// Each choice replaces all options, and an unmatched id leaves the panel empty.
			opt.clearOptions();

			// There are only three stages: stages 1 and 2 show text and advance, and stage 3 ends
			// the talk, with no success call or follow-up mission.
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
				dialog.getTextPanel().addPara("你切断了通讯");
				mission.endTalk();
				// PopulateOptions lets the rules refill the options that were cleared above.
				Jc_asm_missionUtil.fireAll(dialog, memoryMap, "PopulateOptions");
			}
		}
	}
}
