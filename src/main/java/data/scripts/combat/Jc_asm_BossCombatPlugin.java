/*
 * Forces flagged enemy boss ships onto the field and keeps them fighting. init must run with the
 * engine before advance does anything. It resets state, stays disabled in simulations, publishes
 * the plugin in custom data under KEY, and collects enemy members carrying either boss hull mod.
 * Each advance handles at most one pending member, deploying it or adopting its ship. It then
 * prunes dead bosses and blocks retreat while any live. When init found restricted hulls in the
 * player fleet, those player ships are removed every frame.
 */
package data.scripts.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatAssignmentType;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatTaskManagerAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.mission.FleetSide;

import data.scripts.Jc_asm_Util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class Jc_asm_BossCombatPlugin extends BaseEveryFrameCombatPlugin {
    protected final static String KEY = "jc_asm_bossCombatPlugin_customData";
    protected CombatEngineAPI engine = null;
    /**
     * Enemy members still to be placed on the field; one is taken off per frame.
     */
    protected Set<FleetMemberAPI> mustDeploy = new HashSet<>();
    /**
     * Living boss ships. While this set is non-empty, the enemy side cannot fully retreat.
     */
    protected Set<ShipAPI> spawnedBoss = new HashSet<>();
    /**
     * Starts true and is cleared by init when there is work to do, or by markAsBoss.
     */
    protected boolean notEnable = true;
    protected boolean hasRestricted = false;

    public Jc_asm_BossCombatPlugin() {
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        if (notEnable || engine == null) {
            return;
        }
        advanceBossDeploy(amount);
        advanceBossLock(amount);
    }

    private void advanceBossDeploy(float amount) {
        if (!mustDeploy.isEmpty()) {
            CombatFleetManagerAPI manager = engine.getFleetManager(FleetSide.ENEMY);
            Iterator<FleetMemberAPI> iter = mustDeploy.iterator();
            // This is an if rather than a loop, so one member is handled per frame.
            if (iter.hasNext()) {
                FleetMemberAPI member = iter.next();
                if (manager.getReservesCopy().contains(member)) {
                    // Stations are spawned at the origin without a clearance search.
                    Vector2f loc = new Vector2f(0, 0);
                    if (!member.isStation()) {
                        // The clearance radius depends on hull size: 300 for capitals, 170 for
                        // cruisers, 125 for destroyers and 80 for anything else. The value 200 is
                        // used only when the member has no hull spec.
                        float radius = 200;
                        if (member.getHullSpec() != null) {
                            ShipAPI.HullSize size = member.getHullSpec().getHullSize();
                            if (size == ShipAPI.HullSize.CAPITAL_SHIP) {
                                radius = 300f;
                            } else if (size == ShipAPI.HullSize.CRUISER) {
                                radius = 170f;
                            } else if (size == ShipAPI.HullSize.DESTROYER) {
                                radius = 125f;
                            } else {
                                radius = 80f;
                            }
                        }
                        loc = Jc_asm_Util.getSafeSpawnLoc(engine, 0, radius);
                    }
                    ShipAPI spawned = manager.spawnFleetMember(member, loc, 270f, 2f);
                    spawnedBoss.add(spawned);
                    // Removing the member from reserves keeps it from being deployed a second
                    // time.
                    manager.removeFromReserves(member);
                } else if (manager.getShipFor(member) != null) {
                    spawnedBoss.add(manager.getShipFor(member));
                }
                // The member leaves mustDeploy even when it was neither in reserves nor on the
                // field, so it is never retried.
                iter.remove();
            }
        }

        if (spawnedBoss.isEmpty()) {
            return;
        }
        Iterator<ShipAPI> iter = spawnedBoss.iterator();
        while (iter.hasNext()) {
            ShipAPI ship = iter.next();
            if ((!ship.isAlive()) || ship.isHulk()) {
                iter.remove();
            }
        }
        CombatFleetManagerAPI manager = engine.getFleetManager(FleetSide.ENEMY);
        if (!spawnedBoss.isEmpty()) // disallow retreat for boss left
        {
            // While bosses live, full retreat is blocked and any boss under a retreat order is
            // sent to search and destroy. Before each such order, the flat command-point bonus
            // under the plugin key rises by 1, so it reaches 3 after three such orders.
            manager.getTaskManager(false).setPreventFullRetreat(true);
            for (ShipAPI ship : spawnedBoss) { // re-activate attack mode
                CombatTaskManagerAPI task = manager.getTaskManager(ship.isAlly());
                if (task.getAssignmentFor(ship) != null && task.getAssignmentFor(ship).getType() == CombatAssignmentType.RETREAT) {
                    MutableStat.StatMod mod = task.getCommandPointsStat().getFlatStatMod("jc_asm_BossCombatPlugin");
                    if (mod == null) {
                        task.getCommandPointsStat().modifyFlat("jc_asm_BossCombatPlugin", 1f);
                    } else {
                        mod.value += 1f;
                    }
                    task.orderSearchAndDestroy(manager.getDeployedFleetMember(ship), false);
                }
            }
        } else {
            // Once every boss is gone, full retreat is allowed again.
            manager.getTaskManager(false).setPreventFullRetreat(false);
        }
    }

    private void advanceBossLock(float amount) {
        if (!hasRestricted) {
            return;
        }

        // Each frame, any player-fleet ship whose hull is on the restricted list is removed from
        // combat.
        for (ShipAPI ship : engine.getShips()) {
            if (Jc_asm_Util.isInPlayerFleet(ship) && Jc_asm_OmegaLock.isRestricted(ship)) {
                Jc_asm_Util.removeShip(ship);
            }
        }
    }

    /**
     * Fields are reset first, so an instance can be used again for a new battle.
     */
    public void init(CombatEngineAPI engine) {
        this.engine = engine;

        mustDeploy.clear();
        spawnedBoss.clear();
        notEnable = true;
        hasRestricted = false;

        // In a simulation the plugin stays disabled and is not stored in custom data, so
        // markAsBossStatic cannot find it.
        if (this.engine == null || this.engine.isSimulation()) {
            return;
        }
        engine.getCustomData().put(KEY, this);

        CombatFleetManagerAPI manager = engine.getFleetManager(FleetSide.ENEMY);
        Set<FleetMemberAPI> all = new HashSet<>();
        all.addAll(manager.getDeployedCopy());
        all.addAll(manager.getReservesCopy());
        // Deployed ships and reserves are merged into a set to remove duplicates. Fighter wings
        // and members without a variant are skipped.
        for (FleetMemberAPI member : all) {
            if (!member.isFighterWing() && member.getVariant() != null) {
                if (member.getVariant().hasHullMod("jc_boss_buff") || member.getVariant().hasHullMod(
                        "jc_boss")) {
                    mustDeploy.add(member);
                }
            }
        }
        if (!mustDeploy.isEmpty()) {
            notEnable = false;
        }

        // The restricted-hull check runs only in campaign battles.
        if (engine.isInCampaign()) {
            if (Jc_asm_OmegaLock.hasRestrictedInPlayerFleet()) {
                Jc_asm_OmegaLock.sendWarning();
                notEnable = false;
                hasRestricted = true;
            }
        }
    }

    /**
     * Enables the plugin even if init found no boss members, and tracks the ship right away.
     */
    public void markAsBoss(ShipAPI ship) {
        notEnable = false;
        spawnedBoss.add(ship);
    }

    public static void markAsBossStatic(ShipAPI ship) {
        if (Global.getCombatEngine() == null || Global.getCombatEngine().isSimulation()) {
            return;
        }
        // Reaches the instance that init stored under KEY. Without one, the call does nothing.
        if (Global.getCombatEngine().getCustomData().containsKey(KEY)) {
            Jc_asm_BossCombatPlugin p = (Jc_asm_BossCombatPlugin) Global.getCombatEngine().getCustomData().get(KEY);
            if (p != null) {
                p.markAsBoss(ship);
            }
        }
    }
}
