/*
 * Drives the Asura ship system, whose behaviour depends on a type read from Jc_sf_asura_sys. For
 * type 3, every frame while the system charges or runs, it steers the ship toward an enemy chosen
 * by Jc_asm_Util. On a 0.3 to 0.5 second interval, and only while the system is neither active nor
 * cooling down, it decides whether to activate. Type 1 activates when an enemy lies in the weapon
 * firing line, and types 2 and 3 activate through useCheck, based on how near enemies are and on
 * how the ship is moving.
 */
package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.shipsystems.Jc_sf_asura_sys;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_asura_sys_ai extends Jc_asm_BaseShipSystemAI {

    /**
     * Zero means the type is not resolved yet; if getType keeps returning 0, the lookup repeats
     * every frame and no activation case matches.
     */
    protected int type = 0;
    protected IntervalUtil inter = new IntervalUtil(0.3f, 0.5f);

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        if (type == 0) {
            type = Jc_sf_asura_sys.getType(ship);
        }

        if (type == 3 && (this.system.isChargeup() || this.system.isStateActive())) {
            Jc_asm_Util.AsmShipAIConfig config = new Jc_asm_Util.AsmShipAIConfig(ship);
            config.ignoreSelectedTarget = true;
            ShipAPI t = Jc_asm_Util.getShipTargetForAI(config);

            if (t != null) {
                float facing = Misc.getAngleInDegreesStrict(ship.getLocation(), t.getLocation());
                float range = Misc.getDistance(ship.getLocation(), t.getLocation());

                //调整位置
                if (range > ship.getCollisionRadius() + t.getCollisionRadius()) {
                    // The ship steers only when T3F finds no other non-fighter ship of its own
                    // side ahead along the line to the target, so it does not push into an ally.
                    if (!Jc_asm_Util.hasAnyShip(ship.getLocation(), range + ship.getCollisionRadius(), ship.getOwner(),
                            false, new T3F(ship, facing))) {
                        // Closes to 10 units beyond touching distance so the hulls stay apart,
                        // then turns to face the target.
                        Jc_asm_Util.gotoLocation(ship, t.getLocation(), ship.getCollisionRadius() + t.getCollisionRadius() + 10f, 120f);
                        Jc_asm_Util.turntoFacing(ship, facing, 20f);
                    }
                }
            }
        }

        inter.advance(amount);

        if (!inter.intervalElapsed()) return;

        if (this.system.isActive() || this.system.isCoolingDown()) return;

        switch (type) {
            case 1:
                float range = Jc_asm_Util.getWeaponRange(ship);
                if (Jc_asm_Util.hasAnyShip(ship.getLocation(), range, Jc_asm_Util.getEnemy(ship), false,
                        new T1F(ship, range))) {
                    ship.useSystem();
                }
                break;
            case 2:
                useCheck(2000f, 4000f);
                break;
            case 3:
                useCheck(1000f, 4000f);
                break;
            default:

        }
    }

    /**
     * Activates when a hurtable non-fighter enemy is within r1. Otherwise it activates while the
     * engines accelerate forward or backward, are not decelerating, and no such enemy is within
     * r2. For type 2, an enemy at 1500 triggers use, while an enemy at 3000 only blocks use during
     * acceleration.
     */
    protected void useCheck(float r1, float r2) {
        if (Jc_asm_Util.hasAnyShip(ship.getLocation(), r1, Jc_asm_Util.getEnemy(ship), false, new T2F())) {
            ship.useSystem();
        } else if (ship.getEngineController() != null && !ship.getEngineController().isDecelerating() &&
                (ship.getEngineController().isAccelerating() || ship.getEngineController().isAcceleratingBackwards()) &&
                !Jc_asm_Util.hasAnyShip(ship.getLocation(), r2, Jc_asm_Util.getEnemy(ship), false, new T2F())) {
            ship.useSystem();
        }
    }

    public static class T1F implements Jc_asm_Util.FindShipFilter {
        protected ShipAPI ship;
        protected float range;

        public T1F(ShipAPI ship, float range) {
            this.ship = ship;
            // Stores 90% of the range so that only targets well inside reach count.
            this.range = range * 0.9f;
        }

        @Override
        public boolean matches(ShipAPI other, ShipAPI best) {
            if (other.isFighter() || other.isPhased() || !Jc_asm_Util.canBeHurt(other)) return false;
            if (Jc_asm_Util.canFireAt(other, ship.getLocation(), ship.getFacing(), range, 0f, false)) return true;
            return false;
        }
    }

    public static class T2F implements Jc_asm_Util.FindShipFilter {
        public T2F() {
        }

        @Override
        public boolean matches(ShipAPI other, ShipAPI best) {
            if (other.isFighter() || !Jc_asm_Util.canBeHurt(other)) return false;
            return true;
        }
    }

    public static class T3F implements Jc_asm_Util.FindShipFilter {
        protected float r;
        protected float f;
        protected Vector2f loc;
        protected ShipAPI ship;

        public T3F(ShipAPI ship, float facing) {
            this.r = ship.getCollisionRadius();
            this.f = facing;
            this.loc = ship.getLocation();
            this.ship = ship;
        }

        @Override
        public boolean matches(ShipAPI other, ShipAPI best) {
            if (other.isFighter() || ship == other) return false;
            if (Jc_asm_Util.isInFrontOf(loc, r + other.getCollisionRadius(), f, other.getLocation())) {
                return true;
            }
            return false;
        }
    }
}
