/*
 * Toggles the system based on the ship's own flux and that of nearby allies, checked every 0.1–0.3
 * s. While idle, it turns on if its own flux is low enough and some living, shielded, non-fighter
 * ally in range that is not overloaded or venting is above 0.5 flux with enemies in range. While
 * active, it turns off once its own flux is too high or no such ally remains above 0.25. Other
 * states are ignored.
 */
package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class Jc_shieldshare_ai extends Jc_asm_BaseShipSystemAI {

    private IntervalUtil timer = new IntervalUtil(0.1f, 0.3f);

    @Override
    public void advance(float amount,
                        Vector2f missileDangerDir,
                        Vector2f collisionDangerDir,
                        ShipAPI target) {
        timer.advance(amount);
        if (!timer.intervalElapsed()) return;
        if (system.getState() == ShipSystemAPI.SystemState.IDLE) {
            // The flux measure is the larger of hard flux ×1.2 and total flux. Example: hard 0.6
            // gives 0.72 > 0.7, so the system stays off.
            if (Math.max(ship.getHardFluxLevel() * 1.2f, ship.getFluxLevel()) > 0.7f) return;
            // Allies are matched by current owner against this ship's original owner.
            int side = ship.getOriginalOwner();
            for (ShipAPI friend : engine.getShips()) {
                if (friend.getOwner() != side) continue;
                if (friend.getShield() == null) continue;
                if (friend == ship) continue;
                if (friend.isFighter()) continue;
                if (!friend.isAlive()) continue;
                if (friend.getFluxTracker() != null &&
                        friend.getFluxTracker().isOverloadedOrVenting()) continue;

                // To turn on, the ally must be within 90% of the bonus-modified 2000 range;
                // staying on allows the full range.
                float range = ship.getMutableStats().getSystemRangeBonus().computeEffective(2000f) * 0.9f;
                if (Misc.getDistance(ship.getLocation(), friend.getLocation()) <= range) {
                    if (Math.max(friend.getHardFluxLevel() * 1.2f, friend.getFluxLevel()) > 0.5f) {
                        if (friend.areAnyEnemiesInRange()) {
                            ship.useSystem();
                            return;
                        }
                    }
                }
            }
        } else if (system.getState() == ShipSystemAPI.SystemState.ACTIVE) {
            // Own flux limits while active: hard above 0.9 or total above 0.95 switches the system
            // off at once.
            if ((ship.getHardFluxLevel()) > 0.9f || (ship.getFluxLevel()) > 0.95f) {
                ship.useSystem();
                return;
            }
            int side = ship.getOriginalOwner();
            for (ShipAPI friend : engine.getShips()) {
                if (friend.getOwner() != side) continue;
                if (friend.getShield() == null) continue;
                if (friend == ship) continue;
                if (friend.isFighter()) continue;
                if (!friend.isAlive()) continue;
                if (friend.getFluxTracker() != null &&
                        friend.getFluxTracker().isOverloadedOrVenting()) continue;
                float range = ship.getMutableStats().getSystemRangeBonus().computeEffective(2000f);
                if (Misc.getDistance(ship.getLocation(), friend.getLocation()) <= range) {
                    if (Math.max(friend.getHardFluxLevel() * 1.2f, friend.getFluxLevel()) > 0.25f) {
                        if (friend.areAnyEnemiesInRange()) {
                            // A single ally still over the lower 0.25 threshold with enemies in
                            // range keeps the system running. If none remains, the loop ends and
                            // the system switches off.
                            return;
                        }
                    }
                }
            }
            ship.useSystem();
        }
    }
}
