/*
 * Once per 0.9–1.1 s, uses the idle system when the target from Jc_tptodefend.findTarget is valid
 * and farther than 1.05× Jc_ttdm.getmaxdistance(), measured with radius. A cruiser being the
 * biggest nearby ship vetoes this. Player retreat orders or defend/escort assignments can also
 * lock use. The target is looked up every frame, but only acted on when the interval elapses.
 */
package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.CombatAssignmentType;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.hullmods.Jc_ttdm;
import data.scripts.shipsystems.Jc_tptodefend;

import org.lwjgl.util.vector.Vector2f;

public class Jc_tptodefend_ai extends Jc_asm_BaseShipSystemAI {

    private IntervalUtil timer = new IntervalUtil(0.9f, 1.1f);

    @Override
    public void advance(float amount,
                        Vector2f missileDangerDir,
                        Vector2f collisionDangerDir,
                        ShipAPI target) {
        timer.advance(amount);

        Jc_tptodefend.Jc_tptodefend_data targetdata = Jc_tptodefend.findTarget(ship);
        boolean shoulduse = false;

        // Short-circuit: the order checks run only on frames where the interval has elapsed.
        if (timer.intervalElapsed() && !islockedbecauseofplayercommand(targetdata)) {
            if (targetdata.isvalid()) {
                // 基于目标的距离
                if (system.getState() == ShipSystemAPI.SystemState.IDLE) {
                    // Example: a max distance of 1000 triggers only beyond 1050.
                    if (targetdata.getdistancewithradius(ship) > Jc_ttdm.getmaxdistance() * 1.05f) {
                        shoulduse = true;
                    }
                    // This check runs after the distance test and overrides it.
                    if (Jc_ttdm.biggestshipnearby(ship) != null && Jc_ttdm.biggestshipnearby(ship).getHullSize() == ShipAPI.HullSize.CRUISER
                    )
                    {
                        shoulduse = false; // not used while the biggest ship nearby is a cruiser

                    }
                }
            }
        }
        if (shoulduse) {
            ship.useSystem();
        }
    }

    /**
     * Returns true when player orders forbid use. An invalid target never locks.
     */
    private boolean islockedbecauseofplayercommand(Jc_tptodefend.Jc_tptodefend_data targetdata) {
        if (!(targetdata.isvalid())) return false;
        // 检查撤退指令
        if (ship.isRetreating() || ship.isDirectRetreat()) {
            // While retreating, owner 0 is blocked when its y is below the target's, and owner 1
            // when its y is above.
            float shipy = ship.getLocation().getY();
            float targety = targetdata.target.getLocation().getY();
            // 如果舰船在撤退方向上比目标更靠后，则不传送
            if (shipy < targety && ship.getOwner() == 0) return true;  // 舰队在下方
            if (shipy > targety && ship.getOwner() == 1) return true;  // 舰队在上方
        }

        // 防守指令视为不可传送
        CombatFleetManagerAPI.AssignmentInfo assignment = null;
        // The assignment is read from the player-side fleet manager. Any throwable is swallowed,
        // leaving no assignment and therefore no lock.
        try {
            assignment = engine.getFleetManager(FleetSide.PLAYER).getTaskManager(false).getAssignmentFor(ship);
        } catch (Throwable ignore) {
        }
        if (assignment != null && assignment.getTarget() != null){
            if (assignment.getType() == CombatAssignmentType.RALLY_TASK_FORCE ||
                    assignment.getType() == CombatAssignmentType.DEFEND ||
                    assignment.getType() == CombatAssignmentType.HEAVY_ESCORT ||
                    assignment.getType() == CombatAssignmentType.MEDIUM_ESCORT ||
                    assignment.getType() == CombatAssignmentType.LIGHT_ESCORT) {
                // 如果本舰比目标更接近任务目标，则不传送
                float shiptotask = Misc.getDistance(assignment.getTarget().getLocation(), ship.getLocation());
                float targettotask = Misc.getDistance(assignment.getTarget().getLocation(), targetdata.target.getLocation());
                // Example: ship 500 from the assignment target, teleport target 800 from it, gives
                // a lock.
                if (shiptotask < targettotask) return true;
            }
        }
        return false;
    }

}
