/*
 * Runs the bounty step that follows mission08. It waits at the planet passed in, spawns a target
 * fleet there, and on success starts either mission10 or mission11. pickLocation and spawnFleet
 * are empty. Instead, the location comes from the constructor, and the fleet is built by
 * IntervalPlugin, a sector script added in afterCreation that fires once after eight units of
 * unpaused advance time. The intel bullet and IntervalPlugin share the isWaiting flag. The
 * TurningPoint CHOOSE_NEW setting decides both the flagship variant and which mission follows.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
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

public class Jc_asm_mission09 extends Jc_asm_BaseBountyMission {

    /**
     * Starts true and is cleared only by IntervalPlugin.trigger. addBulletPoints reads it to
     * switch between its two bullet lines.
     */
    public boolean isWaiting = true;

    public Jc_asm_mission09(InteractionDialogAPI dialog, SectorEntityToken location) {
        super(dialog);
        // orbit is read only when IntervalPlugin triggers, not when it is created. This value is
        // the planet mission08 picked.
        this.orbit = location;
    }

    @Override
    protected void pickLocation() {

    }

    @Override
    protected void spawnFleet() {

    }

    @Override
    protected void createTalkData() {
        talkData = new TalkDataObj(this);
    }

    @Override
    protected void afterCreation() {
        super.afterCreation();
        // The timer script keeps a reference to this mission. When it fires, it clears isWaiting
        // and stores the spawned fleet in the mission's fleet field.
        Global.getSector().addScript(new IntervalPlugin(this));
    }

    @Override
    public int getUID() {
        return 9;
    }

    @Override
    protected String getName() {
        return "恶灵召咒";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        info.addPara("你xxx，得知了xxx，因此要xxx。", 6f);
    }


    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {

        bullet(info);
        if (isWaiting) {
            info.addPara("等待敌人出现", initPad, tc);
        } else {
            info.addPara("消灭敌人", initPad, tc);
        }
    }


    @Override
    public String getIcon() {
        return super.getIcon();
    }


    @Override
    protected void reportSuccess() {
        // Reads the same turning point that IntervalPlugin used to choose the flagship. Under
        // CHOOSE_NEW, mission11 follows; otherwise mission10 does. Both are created with a null
        // dialog.
        if (Jc_asm_missionUtil.getTurningPoint(Jc_asm_missionUtil.TurningPoint.CHOOSE_NEW)) {
            new Jc_asm_mission11(null);
        } else {
            new Jc_asm_mission10(null);
        }
    }

    @Override
    protected void reportFail() {
    }

    private static class TalkDataObj implements Jc_asm_missionUtil.TalkData {

        protected Jc_asm_BaseBountyMission mission;

        public TalkDataObj(Jc_asm_BaseBountyMission mission) {
            this.mission = mission;
        }

        @Override
        public void optionBegin(InteractionDialogAPI dialog, int command, String ruleId, Map<String, MemoryAPI> memoryMap) {
            dialog.getTextPanel().addPara("见面");
            dialog.getOptionPanel().clearOptions();
            dialog.getOptionPanel().addOption("继续", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 1, 1));
        }

        @Override
        public void optionSelected(InteractionDialogAPI dialog, Jc_asm_missionUtil.OptionData data, Map<String, MemoryAPI> memoryMap) {
            // Only three steps here, and step 3 ends the talk without starting another mission or
            // changing the success state.
            dialog.getOptionPanel().clearOptions();
            if (data.is(mission.getUID(), 1, 1)) {
                dialog.getTextPanel().addPara("a交谈1");
                dialog.getOptionPanel().addOption("继续", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 2, 1));
            } else if (data.is(mission.getUID(), 2, 1)) {
                dialog.getTextPanel().addPara("a交谈2");
                dialog.getOptionPanel().addOption("继续", Jc_asm_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
            }  else if (data.is(mission.getUID(), 3, 1)) {
                dialog.getTextPanel().addPara("你切断了通讯");
                mission.endTalk();
                Jc_asm_missionUtil.fireAll(dialog, memoryMap, "PopulateOptions");
            }

        }


    }

    /**
     * Sector script that sums frame time and spawns the target fleet once, when the total passes
     * eight.
     */
    private static class IntervalPlugin implements EveryFrameScript {

        protected boolean done = false;
        protected float timer = 0f;
        protected Jc_asm_mission09 mission;

        public IntervalPlugin(Jc_asm_mission09 mission) {
            this.mission = mission;
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public boolean runWhilePaused() {
            // Returning false stops the timer from advancing while the game is paused.
            return false;
        }

        @Override
        public void advance(float amount) {
            // The check is strict: the sum must exceed 8, not merely reach it. At about 0.016 per
            // frame, that takes roughly 500 frames.
            timer += amount;
            if (timer > 8f) {
                trigger();
            }
        }

        protected void trigger() {
            // done is set first so isDone reports true and the sector drops the script, which
            // limits the spawn to a single run.
            done = true;
            mission.isWaiting = false;
            // The campaign UI can be absent, so both messages are guarded. This first message
            // links to the mission in the intel tab.
            if (Global.getSector().getCampaignUI() != null) {
                Global.getSector().getCampaignUI().addMessage(mission, CommMessageAPI.MessageClickAction.INTEL_TAB, mission);
            }
            String flagShip = "jc_sf_bloodmoon_1";
            // The flagship defaults to the first variant id and switches to the second under
            // CHOOSE_NEW, which also shows an extra message.
            if (Jc_asm_missionUtil.getTurningPoint(Jc_asm_missionUtil.TurningPoint.CHOOSE_NEW)) {
                flagShip = "jc_sf_bloodmoon_2";
                if (Global.getSector().getCampaignUI() != null) {
                    Global.getSector().getCampaignUI().addMessage("摧毁");
                }
            }
            PersonAPI commander = Jc_asm_Util.createCaptain(true, "jc_sf1_core", "幽灵", "核心",
                    "jc_sf1_core", FullName.Gender.ANY,
                    "jc_asm_bounty", Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER,
                    "jc_steady_ai", 11, 11, OfficerManagerEvent.SkillPickPreference.YES_ENERGY_NO_BALLISTIC_YES_MISSILE_YES_DEFENSE, null);
            // Level and one skill level are set on the commander after createCaptain returns it.
            commander.getStats().setLevel(12);
            commander.getStats().setSkillLevel("jc_sf_core",2f);
            // Extra ships keyed by variant id, each with an integer value, passed to createFleet
            // together with the flagship.
            Map<String, Integer> otherShips = new HashMap<>();
            otherShips.put("jc_sf_bloodmoon_1", 1);
            otherShips.put("jc_sf_bloodmoon_2", 2);
            // The fleet is placed at mission.orbit with a passive orbit assignment and stored on
            // the mission for the success listener and the base class.
            mission.fleet = Jc_asm_Util.createFleet("目标舰队", "jc_asm_bounty", "personBounty",
                    "SFS Endless", flagShip, commander, otherShips, 500, "jc_asm_bounty", 2f, mission.orbit, FleetAssignment.ORBIT_PASSIVE, mission.orbit, true, true);
            // The fleet cannot be discovered and does not despawn automatically, so it stays at
            // the planet.
            mission.fleet.setDiscoverable(false);
            mission.fleet.setNoAutoDespawn(true);
            mission.fleet.addTag("neutrino");
            // All three AI memory flags are set to true in the fleet's memory without forcing an
            // update.
            mission.fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
            mission.fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
            mission.fleet.getMemoryWithoutUpdate().set("$cfai_doNotIgnorePlayer", true);
            // The listener is given both the mission and this fleet, which ties the bounty outcome
            // to this specific fleet.
            mission.fleet.addEventListener(new BountySuccessListener(mission,mission.fleet,true,0.5f));
        }


    }
}
