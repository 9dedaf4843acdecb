/*
 * Gives player-piloted ships free CR and self-repair in combat, then pays back CR after the battle
 * in proportion to how long the player piloted them. Each combat frame, advanceInCombat passes
 * every eligible player ship to applyImpl. applyImpl zeroes CR loss, and repairs armor and hull
 * while the ship is inside its peak time. It also builds one TimeRecord per fleet member that
 * splits time into player-controlled and AI-controlled and flags retreat, destruction and
 * simulation. On the next campaign tick, advanceInCampaign turns each record into a CR gain and
 * clears the map, so combat must fill TIMEREC before the campaign reads it.
 */
package data.scripts.ungp;

import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.mission.FleetSide;

import data.scripts.Jc_asm_Util;

import java.util.HashMap;
import java.util.Map;

import ungp.api.rules.UNGP_BaseRuleEffect;
import ungp.api.rules.tags.UNGP_CampaignTag;
import ungp.api.rules.tags.UNGP_CombatTag;
import ungp.scripts.campaign.everyframe.UNGP_CampaignPlugin;
import ungp.scripts.campaign.specialist.UNGP_SpecialistSettings;

public class Jc_infinitePeak extends UNGP_BaseRuleEffect implements UNGP_CombatTag, UNGP_CampaignTag {
    protected static final String KEY = "jc_ungp_InfinitePeak";

    /**
     * Repair per second is a share of the maximum, capped by the LIM value: a cell with 500 max
     * armor would get 1.5 but is held to 0.4, and a hull with 10000 max gets 30 while one with
     * 30000 gets 60 instead of 90.
     */
    protected static final float REC_A = 0.003f;
    protected static final float LIM_A = 0.4f;
    protected static final float REC_H = 0.003f;
    protected static final float LIM_H = 60f;


    @Override
    public String getDescriptionParams(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
        // Index 0 is REC_A/REC_H as a percentage, and index 2 is LIM_H / REC_H, the max hitpoints
        // above which the hull cap takes over.
        if (index == 0) return "0.3%";
        if (index == 1) return "2000";
        if (index == 2) return "20000";
        return super.getDescriptionParams(index, difficulty);
    }

    /**
     * Keyed by fleet member so a ship keeps one record for the whole battle; advanceInCombat fills
     * it and advanceInCampaign reads it once and clears it.
     */
    protected Map<FleetMemberAPI, TimeRecord> TIMEREC = new HashMap<>();
    /**
     * Latches once the player fleet is seen in full retreat, and stays set until the next campaign
     * tick consumes it and discards every record.
     */
    protected boolean RETREATED = false;

    public void advanceInCombat(CombatEngineAPI engine, float amount) {
        // Each step of the chain can be null, for example in missions with no player task manager,
        // so each is checked before the retreat state is read.
        if (engine.getFleetManager(FleetSide.PLAYER) != null
                && engine.getFleetManager(FleetSide.PLAYER).getTaskManager(false) != null
                && engine.getFleetManager(FleetSide.PLAYER).getTaskManager(false).isInFullRetreat()) {
            RETREATED = true;
        }

        for (ShipAPI ship : engine.getShips()) {
            // Only the player's own warships qualify: original owner 0, not allied, and not
            // shuttles, fighters, drones or station modules, which are handled through their
            // parent's child-module loops.
            if (ship.getOriginalOwner() == 0 && !ship.isAlly() && !ship.isShuttlePod()
                    && !ship.isFighter() && !ship.isDrone() && !ship.isStationModule()) {
                applyImpl(amount, engine, ship);
            }
        }
    }

    public void applyEnemyShipInCombat(float amount, ShipAPI enemy) {
    }

    public void applyPlayerShipInCombat(float amount, CombatEngineAPI engine, ShipAPI ship) {
    }

    public void applyImpl(float amount, CombatEngineAPI engine, ShipAPI ship) {
        // Frame time is scaled by the ship's time multiplier, so repairs and recorded time follow
        // the ship's own clock; a 2x multiplier turns 0.016 s into 0.032 s.
        amount *= ship.getMutableStats().getTimeMult().getModifiedValue();
        TimeRecord record = null;
        // Ships without a fleet member still get the combat effects but leave no record and earn
        // no CR afterwards.
        if (ship.getFleetMember() != null) {
            record = TIMEREC.get(ship.getFleetMember());
            if (record == null) {
                record = new TimeRecord();
                TIMEREC.put(ship.getFleetMember(), record);
            }
        }
        // 撤退只作为记录，结算的时候不回复cr
        if (record != null && (ship.isRetreating() || ship.isDirectRetreat())) {
            record.retreated = true;
        }
        // 模拟战中不结算cr回复
        if (record != null && engine.isSimulation()) record.isSim = true;

        // A dead ship flags its record so it earns nothing, and drops the CR modifier from itself
        // and its modules.
        if (ship.isHulk() || !ship.isAlive()) {
            if (record != null) record.hulk = true;

            ship.getMutableStats().getCRLossPerSecondPercent().unmodify(KEY);
            for (ShipAPI module : ship.getChildModulesCopy()) {
                module.getMutableStats().getCRLossPerSecondPercent().unmodify(KEY);
            }
            return;
        }

        // While AI-controlled, the ship loses CR normally, and the frame counts against its later
        // recovery share.
        if (Jc_asm_Util.isAIControled(ship)) {
            // ai 控制时不免除cr损失，只记录时间
            ship.getMutableStats().getCRLossPerSecondPercent().unmodify(KEY);
            for (ShipAPI module : ship.getChildModulesCopy()) {
                module.getMutableStats().getCRLossPerSecondPercent().unmodify(KEY);
            }
            // 时间记录，只有用来计算在战场上的时间的
            if (record != null) record.aiTime += amount;
            return;
        }
        // A multiplier of 0 stops CR loss while the player pilots the ship; modules get the same
        // multiplier so they do not keep losing CR on their own.
        ship.getMutableStats().getCRLossPerSecondPercent().modifyMult(KEY, 0f);
        for (ShipAPI module : ship.getChildModulesCopy()) {
            module.getMutableStats().getCRLossPerSecondPercent().modifyMult(KEY, 0f);

        }
        // 时间记录，只有用来计算在战场上的时间的
        if (record != null) record.playerTime += amount;
        // Peak time is the hull's no-CR-loss time, adjusted by the ship's peak-duration stat;
        // repair runs only while deployed time is below it, and after that only the CR freeze
        // stays.
        float peak = 0f;
        if (ship.getHullSpec() != null) peak = ship.getHullSpec().getNoCRLossTime();
        peak = ship.getMutableStats().getPeakCRDuration().computeEffective(peak);
        if (ship.getTimeDeployedForCRReduction() < peak) {
            rec(ship, amount);
            for (ShipAPI module : ship.getChildModulesCopy()) {
                rec(module, amount);
            }
            engine.maintainStatusForPlayerShip(KEY, "graphics/icons/tactical/cr_tactical.png",
                    "永不消逝", "持续恢复装甲和结构", false);
        } else {
            engine.maintainStatusForPlayerShip(KEY, "graphics/icons/tactical/cr_tactical.png",
                    "永不消逝", "战备值不会降低", false);
        }
    }

    public void advanceInCampaign(float amount, UNGP_CampaignPlugin.TempCampaignParams params) {
        // After a full retreat, every record is dropped and no ship gains CR.
        if (RETREATED) {
            RETREATED = false;
            TIMEREC.clear();
            return;
        }
        if (TIMEREC.isEmpty()) return;

        for (Map.Entry<FleetMemberAPI, TimeRecord> rec : TIMEREC.entrySet()) {
            FleetMemberAPI member = rec.getKey();
            if (member.isFighterWing()) continue;
            if (member.getRepairTracker() == null) continue;
            TimeRecord record = rec.getValue();
            // The gain is deploy cost times the player's share of time: with a deploy cost of 0.2
            // and 30 s of player time against 10 s of AI time, 0.2 × 0.75 = 0.15 is applied.
            float recover = member.getDeployCost() * record.computeRecoverEffect();
            if (recover > 0f) member.getRepairTracker().applyCREvent(recover, "永不消逝");
        }
        TIMEREC.clear();
    }

    /**
     * Adds one frame of repair to each armor cell and to hull, never above the maximum; for
     * example, a cell at 499.9 of 500 with 0.4 per second over 1 s stops at 500.
     */
    protected static void rec(ShipAPI ship, float amount) {
        ArmorGridAPI armorGrid = ship.getArmorGrid();
        if (armorGrid != null) {
            float maxA = armorGrid.getMaxArmorInCell();
            for (int x = 0; x < armorGrid.getGrid().length; x++) {
                for (int y = 0; y < armorGrid.getGrid()[x].length; y++) {
                    float armorValue = armorGrid.getArmorValue(x, y);
                    armorValue += Math.min(maxA * REC_A, LIM_A) * amount;
                    armorValue = Math.min(armorValue, maxA);
                    armorGrid.setArmorValue(x, y, armorValue);
                }
            }
        }
        float maxH = ship.getMaxHitpoints();
        float h = ship.getHitpoints();
        h += Math.min(maxH * REC_H, LIM_H) * amount;
        h = Math.min(h, maxH);
        ship.setHitpoints(h);
    }

    /**
     * Per-member battle tally: seconds under player and AI control, plus flags that cancel any
     * recovery.
     */
    protected static class TimeRecord {
        protected float playerTime = 0f;
        protected float aiTime = 0f;
        protected boolean retreated = false;
        protected boolean hulk = false;
        protected boolean isSim = false;

        public float computeRecoverEffect() {
            // Any cancelling flag gives zero, and so does a member with no recorded time, which
            // also avoids dividing by zero.
            if (retreated || hulk || isSim) return 0f;
            if (playerTime + aiTime <= 0f) return 0f;
            return playerTime / (playerTime + aiTime);
        }
    }
}
