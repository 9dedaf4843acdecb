/*
 * Fires the ECM hack system on a 0.4 to 0.6 second check while it is idle, once the target that
 * Jc_ecmhack picks is within 90% of the system range plus both ships' collision radii.
 */
package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.shipsystems.Jc_ecmhack;

import org.lwjgl.util.vector.Vector2f;

public class Jc_ecmhack_ai extends Jc_asm_BaseShipSystemAI {

    private IntervalUtil timer = new IntervalUtil(0.4f, 0.6f);

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        timer.advance(amount);

        if (timer.intervalElapsed() && (system.getState() == ShipSystemAPI.SystemState.IDLE)) {

            if (Jc_ecmhack.canFindTarget(ship)) {
                ShipAPI t = Jc_ecmhack.findTarget(ship);

                float d = Misc.getDistance(t.getLocation(), ship.getLocation());

                // With range 1000 and radii of 100 and 150, r is 1250, so the system fires once
                // the target is nearer than 1125.
                float r = Jc_ecmhack.getRange(ship.getMutableStats()) + ship.getCollisionRadius() + t.getCollisionRadius();

                if (d < r * 0.9f) {
                    ship.useSystem();
                }
            }
        }
    }
}
