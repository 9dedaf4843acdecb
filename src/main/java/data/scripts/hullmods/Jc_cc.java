/*
 * Hull modification that on each combat frame finds the nearest living enemy ship, measured edge
 * to edge. It scales energy and ballistic damage and turning by how close that enemy is within a
 * fixed range, and shows the distance on the player's ship. For AI-controlled ships whose system
 * id starts with jc_r_microburn, a timer-gated check fires the system when weapons are disabled or
 * flux runs high, subject to the player's orders.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatAssignmentType;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

public class Jc_cc  extends BaseHullMod {

    /**
     * Search range in units; it also sets the avoid-order radius and the description value.
     */
    public static float MAX_DISTANCE = 1000;
    
    /**
     * Advanced by each advanceInCombat call and elapses every 0.5 to 0.6 seconds, which limits how
     * often the system check runs.
     */
    private IntervalUtil timer = new IntervalUtil(0.5f, 0.6f);

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
		timer.advance(amount);

        int enemy = 1;
        if (ship.getOwner() == 1) enemy = 0;
        Vector2f sl = ship.getLocation();
        float distance = MAX_DISTANCE;
        boolean has_target = false;
        for (ShipAPI target : Global.getCombatEngine().getShips()) {
            if (target != ship && target.getOwner() == enemy && !target.isFighter() 
                && target.isAlive() && !target.isShuttlePod()) {
                Vector2f tl = target.getLocation();
                // Gap between the shield radii, used even without shields, so overlapping ships
                // give a negative gap, which is clamped to zero below.
                float d =  Vector2f.sub(tl, sl, new Vector2f()).length() 
                    - ship.getShieldRadiusEvenIfNoShield() - target.getShieldRadiusEvenIfNoShield();
                // Starting at MAX_DISTANCE means only enemies within range count; an enemy exactly
                // at the limit yields a zero bonus.
                if (d <= distance) {
                    distance = d;
                    has_target = true;
                }
            }
        }
        if (distance < 0) distance = 0;
        // Bonus scales up as the nearest enemy gets closer
        float bonus = (MAX_DISTANCE - distance) / MAX_DISTANCE;

        // Example: a 250-unit gap gives a bonus of 0.75, so +30% weapon damage, +150% turn rate
        // and +300% turn acceleration.
        if (has_target) {
        ship.getMutableStats().getEnergyWeaponDamageMult().modifyPercent("jc_cc", bonus * 40);
        ship.getMutableStats().getBallisticWeaponDamageMult().modifyPercent("jc_cc", bonus * 40);
        ship.getMutableStats().getMaxTurnRate().modifyPercent("jc_cc", bonus * 200);
        ship.getMutableStats().getTurnAcceleration().modifyPercent("jc_cc", bonus * 400);
        } else {
        // Removing the modifiers keeps an earlier bonus from lingering once no enemy is in range.
        ship.getMutableStats().getEnergyWeaponDamageMult().unmodify("jc_cc");
        ship.getMutableStats().getBallisticWeaponDamageMult().unmodify("jc_cc");
        ship.getMutableStats().getMaxTurnRate().unmodify("jc_cc");
        ship.getMutableStats().getTurnAcceleration().unmodify("jc_cc");
        }
        
        if (ship == Global.getCombatEngine().getPlayerShip()) {
            if (has_target) {
                Global.getCombatEngine().maintainStatusForPlayerShip("jc_cc", "graphics/icons/hullsys/high_energy_focus.png", "无畏战斗协议", "距离 " + (int) distance + " 单位", false);
            } else {
                Global.getCombatEngine().maintainStatusForPlayerShip("jc_cc", "graphics/icons/hullsys/high_energy_focus.png", 
                    "无畏战斗协议", "未侦测到敌人", true);
            }
        }
        
        if (Jc_asm_Util.isAIControled(ship) && ship.getSystem() != null
            && ship.getSystem().getId().startsWith("jc_r_microburn")
            && ship.areSignificantEnemiesInRange() && timer.intervalElapsed()) {
            jc_r_microburn_ai(ship);
        }
    }
    
    public void jc_r_microburn_ai(ShipAPI ship) {
        if (ship.getSystem().getState() == ShipSystemAPI.SystemState.IDLE) {
            // Share of weapons still usable, e.g. 6 of 10 is 0.6, under 0.8, which triggers the
            // system; with no weapons the ratio is NaN and only flux can trigger it.
            float notbroken = (float) ship.getUsableWeapons().size() / (float) ship.getAllWeapons().size();
            
            // The system is used only from the idle state; player-side ships also need
            // no_player_command to pass, while enemy ships do not.
            if ((notbroken < 0.8f || ship.getFluxLevel() > 0.6f) && ((ship.getOwner() == 0 && no_player_command(ship) || ship.getOwner() == 1))) {
                ship.useSystem();
            }
        }
    }

    // False when the player has ordered this ship to retreat, avoid a nearby point, or hold an escort/defend task
    private boolean no_player_command(ShipAPI ship) {
        if (ship.isRetreating() || ship.isDirectRetreat()) return false;
        try {
        // An AVOID point closer than 2.5 times MAX_DISTANCE, 2500 units counting this ship's
        // radius, blocks use; errors while reading orders are ignored.
        for (CombatFleetManagerAPI.AssignmentInfo avo : Global.getCombatEngine().getFleetManager(FleetSide.PLAYER).getTaskManager(false).getAllAssignments()) {
            if (avo.getType() == CombatAssignmentType.AVOID) {
                Vector2f targetlocation = avo.getTarget().getLocation();
                Vector2f selflocation = ship.getLocation();
                if (Vector2f.sub(targetlocation, selflocation, new Vector2f()).length() + ship.getShieldRadiusEvenIfNoShield() < MAX_DISTANCE * 2.5f) return false;
            }
        }
        } catch (Throwable e){}
        CombatFleetManagerAPI.AssignmentInfo ass = null;
        try {
            ass = Global.getCombatEngine().getFleetManager(FleetSide.PLAYER).getTaskManager(false).getAssignmentFor(ship); 
        } catch (Throwable e){}     
        // A missing assignment, including one whose lookup threw, counts as no order.
        if (ass != null && (ass.getType() == CombatAssignmentType.RALLY_TASK_FORCE
            || ass.getType() == CombatAssignmentType.DEFEND
            || ass.getType() == CombatAssignmentType.HEAVY_ESCORT
            || ass.getType() == CombatAssignmentType.MEDIUM_ESCORT
            || ass.getType() == CombatAssignmentType.LIGHT_ESCORT)) {
                return false;
        }
        return true;
    }


    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		if (index == 0) return "" + (int)MAX_DISTANCE;
        return null;
    }
}
