/*
 * Raises speed and turning while the system is on and, during ACTIVE, every 0.5 seconds launches
 * one projectile from each small missile hardpoint. An attack missile is launched when the ship
 * moves forward faster than SPEED_THRE, a flare when it moves backward faster than that, and
 * nothing in between. apply sets the modifiers and drives fire, which caches the slots and picks
 * the weapon from forward speed. unapply removes every modifier.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_harpy_sys extends BaseShipSystemScript
{
    public static final String WEAPON_DEFENCE = "jc_sf_flarelauncher_active";
    public static final String WEAPON_ATTACK = "jc_sf_harpy_mis";
    
    public static final String SOUND_DEFENCE = "system_flare_launcher_active";
    public static final String SOUND_ATTACK = "harpoon_fire";
    
    /**
     * Forward or backward speed needed before fire launches anything.
     */
    public static final float SPEED_THRE = 50f;
    public static final float LAUNCH_SPEED_ATK = 600f;
    public static final float LAUNCH_SPEED = 100f;

    public static final float SPEED_BONUS = 125f;
    public static final float TURN_BONUS = 20f;
    public static final float TURN_FLAT = 15f;
    public static final float TURN_PERCENT = 100f;

    /**
     * Fixed half-second interval, advanced each ACTIVE frame by Jc_asm_Util.getAmount(null).
     */
    protected IntervalUtil fireInt = new IntervalUtil(0.5f, 0.5f);

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel)
    {
        // OUT removes only the top speed and turn rate changes; acceleration and turn acceleration
        // keep their last values until unapply.
        if (state == State.OUT) {
            stats.getMaxSpeed().unmodify(id);
            stats.getMaxTurnRate().unmodify(id);
        }
        else {
            stats.getMaxSpeed().modifyFlat(id, SPEED_BONUS);
            // Acceleration and deceleration rise by 375% at full effect.
            stats.getAcceleration().modifyPercent(id, 3 * SPEED_BONUS * effectLevel);
            stats.getDeceleration().modifyPercent(id, 3 * SPEED_BONUS * effectLevel);
            stats.getTurnAcceleration().modifyFlat(id, TURN_BONUS * effectLevel);
            stats.getTurnAcceleration().modifyPercent(id, TURN_PERCENT * effectLevel);

            stats.getMaxTurnRate().modifyFlat(id, TURN_FLAT);
            stats.getMaxTurnRate().modifyPercent(id, TURN_PERCENT);
        }

        if (!(stats.getEntity() instanceof ShipAPI)) {
            return;
        }

        ShipAPI ship = (ShipAPI) stats.getEntity();

        if (ship.getEngineController() != null) {
            // Engine flames are stretched up to twice their length at full effect.
            ship.getEngineController().extendFlame(this, 2.0F * effectLevel, effectLevel, 0f);
        }

        if (state == State.ACTIVE) {
            fireInt.advance(Jc_asm_Util.getAmount(null));
            if (fireInt.intervalElapsed()) {
                fire(ship);
            }
        }
    }

    /**
     * Filled on the first fire call; if the hull has no matching slot it is rescanned each call.
     */
    protected Set<WeaponSlotAPI> slots = new HashSet<>();
    protected void fire(ShipAPI ship)
    {
        if (slots.isEmpty()) {
            if (ship.getHullSpec() == null) {
                return;
            }
            for (WeaponSlotAPI slot : ship.getHullSpec().getAllWeaponSlotsCopy()) {
                if (slot.isHardpoint() && slot.getSlotSize() == WeaponAPI.WeaponSize.SMALL && slot.getWeaponType() == WeaponAPI.WeaponType.MISSILE) {
                    slots.add(slot);
                }
            }
        }
        // Nothing launches unless an enemy is within range.
        if (!ship.areAnyEnemiesInRange()) {
            return;
        }

        String weaponId;
        String soundId;
        Vector2f facing = Misc.getUnitVectorAtDegreeAngle(ship.getFacing());
        Vector2f velocity = new Vector2f(ship.getVelocity());
        // Dot product of the facing unit vector and the velocity; facing 0 degrees with velocity
        // (80, 30) gives 80, which chooses the attack missile.
        float forwardSpeed = facing.getX() * velocity.getX() + facing.getY() * velocity.getY();
        boolean atk = true;
        if (forwardSpeed > SPEED_THRE) {
            weaponId = WEAPON_ATTACK;
            soundId = SOUND_ATTACK;
        }
        else if (forwardSpeed < -SPEED_THRE) {
            weaponId = WEAPON_DEFENCE;
            soundId = SOUND_DEFENCE;
            atk = false;
        }
        else {
            return;
        }

        for (WeaponSlotAPI slot : slots) {
            // Slots with positive y launch toward facing plus 90 degrees, the others toward facing
            // minus 90.
            float angle = ship.getFacing() - 90f;
            if (slot.getLocation().getY() > 0) {
                angle += 180f;
            }
            // 攻击时, 始终使用正前方
            float launchAngle = angle;
            if (atk) {
                launchAngle = ship.getFacing();
            }

            // The velocity always follows the sideways angle, at 600 for attack missiles and 100
            // for flares, plus the ship's velocity.
            Vector2f launchVelocity = Misc.getUnitVectorAtDegreeAngle(angle);
            if (atk) {
                launchVelocity.scale(LAUNCH_SPEED_ATK);
            }
            else {
                launchVelocity.scale(LAUNCH_SPEED);
            }
            Vector2f.add(velocity, launchVelocity, launchVelocity);
            Vector2f launchLoc = slot.computePosition(ship);

            // Spawned with the ship as source and no launching weapon.
            Global.getCombatEngine().spawnProjectile(ship, null, weaponId, launchLoc, launchAngle, launchVelocity);
            Global.getSoundPlayer().playSound(soundId, 1F, 1F, launchLoc, ship.getVelocity());
        }
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id)
    {
        stats.getMaxSpeed().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);

        stats.getTurnAcceleration().unmodify(id);

        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);
    }

    @Override
    public StatusData getStatusData(int index, State state, float effectLevel)
    {
        if (index == 0) {
            return new StatusData("引擎性能提高", false);
        }
        return null;
    }
}
