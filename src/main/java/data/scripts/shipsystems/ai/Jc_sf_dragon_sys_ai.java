/*
 * Decides when to use the Dragon system from how many of its weapons, found through
 * Jc_sf_dragon_sys, could hit something right now. On a 0.4 to 0.6 second interval while idle, it
 * scores each weapon and adds a flux-based push when a non-fighter enemy is ahead. It activates
 * only if the total passes 0.9 and Sfdsysaif finds no threat close behind the ship. A friendly
 * ship in any weapon's firing line, or an enemy ahead whose flux level is above the push, cancels
 * use for that check.
 */
package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.shipsystems.Jc_sf_dragon_sys;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_dragon_sys_ai extends Jc_asm_BaseShipSystemAI {

    public static final float R_THRE_2 = 93.5f;
    public static final float R_THRE_4 = 295f / 2f;
    public static final float EXACT_BOUNDS_MULT = 0.9f;
    public static final float RANGE_MULT = 0.9f;
    public static final float FLUX_MULT = 1.1f;

    //Expected share of a weapon's hit, based on the target's collision radius
    private static float getExpectMult(float r, float all) {
        // Each small target takes a full hit from every weapon. A medium target takes a full hit
        // only when there is a single weapon, and half otherwise. Larger targets split the hit
        // across all weapons, so with four weapons and a target of radius 200, each weapon adds
        // 0.25 and all four aimed at it give exactly 1.
        if (all <= 0f) return 0f;
        if (r < R_THRE_2 * EXACT_BOUNDS_MULT) return 1f;
        if (r < R_THRE_4 * EXACT_BOUNDS_MULT) {
            if (all < 1.5f) {
                return 1f;
            } else {
                return 1f / 2f;
            }
        }
        return 1f / all;
    }

    protected IntervalUtil timer = new IntervalUtil(0.4f, 0.6f);
    protected List<WeaponAPI> weapons = null;

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        // The weapon list is fetched once and reused on later frames.
        if (weapons == null) {
            weapons = Jc_sf_dragon_sys.findWeapons(ship);
        }

        timer.advance(amount);

        boolean shoulduse = false;

        if (timer.intervalElapsed()) {
            if (this.system.getState() != ShipSystemAPI.SystemState.IDLE) return;

            //Weapon count for checking
            float all = weapons.size();
            float canfire = 0f;

            for (WeaponAPI weap : weapons) {
                //Special handling for point defense weapons
                if (weap.hasAIHint(WeaponAPI.AIHints.PD) && (weap.hasAIHint(WeaponAPI.AIHints.DO_NOT_AIM) ||
                        weap.hasAIHint(WeaponAPI.AIHints.GUIDED_POOR))) {

                    // Point defense weapons that don't aim or guide poorly count as a full hit if
                    // any target is in range.
                    if (Jc_asm_Util.hasAnyTarget(weap.getLocation(), weap.getRange(), Jc_asm_Util.getEnemy(ship),
                            false, false, true, null)) {
                        canfire++;
                    }
                    continue;
                }

                //Weapons that don't need aiming only need an enemy ship in range
                if (weap.hasAIHint(WeaponAPI.AIHints.DO_NOT_AIM)
                        && Jc_asm_Util.hasAnyShip(weap.getLocation(), weap.getRange(), Jc_asm_Util.getEnemy(ship), false, null)) {
                    canfire++;
                    continue;
                }

                // Widens the aim cone by the spec's extra AI arc, plus 30 degrees for poorly
                // guided weapons.
                float arc = 0f;
                if (weap.getSpec() != null) {
                    arc += weap.getSpec().getExtraArcForAI();
                }
                if (weap.hasAIHint(WeaponAPI.AIHints.GUIDED_POOR)) {
                    arc += 30f;
                }

                boolean noFF = false;
                if (weap.getProjectileCollisionClass() != null) {
                    noFF = Jc_asm_Util.isNoFF(weap.getProjectileCollisionClass());
                }

                ShipAPI fireT = Jc_asm_Util.getFireTarget(ship, ship.getOwner(), weap.getLocation(), weap.getCurrAngle(),
                        weap.getRange() * RANGE_MULT, arc, true, noFF, !weap.hasAIHint(WeaponAPI.AIHints.ANTI_FTR),
                        false);

                if (fireT == null) continue;
                if (fireT.isHulk()) continue;
                // A friendly ship in the firing line ends the whole check, so the system is not
                // used this interval.
                if (fireT.getOwner() == ship.getOwner()) return;
                canfire += getExpectMult(fireT.getCollisionRadius(), all);
            }

            // With no weapons, the level stays at 0.25, so only the flux push can reach the
            // threshold.
            float canfireLevel = 1f / 4f;
            if (all > 0f) canfireLevel = canfire;
            if (canfireLevel > 0.9f) {
                shoulduse = true;
            } else {
                float shouldMoveLevel = 0f;
                //Check for danger =========
                ShipAPI dangerS = Jc_asm_Util.findClosestShip(ship.getLocation(), 1500f, Jc_asm_Util.getEnemy(ship), false, new Jc_asm_Util.FindShipFilter() {
                    @Override
                    public boolean matches(ShipAPI other, ShipAPI best) {
                        return !other.isFighter();
                    }
                });

                // Only an enemy within a 100 degree arc around the ship's facing adds a push,
                // equal to the ship's flux level times 1.1.
                if (dangerS != null && Misc.isInArc(ship.getFacing(), 100f, ship.getLocation(), dangerS.getLocation())) {
                    shouldMoveLevel = ship.getFluxLevel() * FLUX_MULT;

                    // Example: at 0.5 flux the push is 0.55, so a weapon level of 0.4 reaches 0.95
                    // and fires, unless that enemy's flux level is above 0.55.
                    if (dangerS.getFluxLevel() > shouldMoveLevel) return;
                }

                if (canfireLevel + shouldMoveLevel > 0.9f) {
                    shoulduse = true;
                }
            }
        }

        // Even when use is wanted, any threat within 480 units behind the ship, as judged by
        // Sfdsysaif, holds the system back.
        if (shoulduse && !Jc_asm_Util.hasAnyTarget(ship.getLocation(), 480f, 2, true,
                true, true, new Sfdsysaif(ship))) {
            ship.useSystem();
        }
    }

    /**
     * Accepts entities behind the ship, within a band set by both collision radii. It skips
     * fighters, shuttle pods, projectiles that cannot hit this ship, and projectiles dealing under
     * 100 damage.
     */
    public static class Sfdsysaif implements Jc_asm_Util.FindTargetFilter {
        protected ShipAPI ship;

        public Sfdsysaif(ShipAPI ship) {
            this.ship = ship;
        }

        @Override
        public boolean matches(CombatEntityAPI other, CombatEntityAPI best) {
            if (other instanceof ShipAPI) {
                ShipAPI o = (ShipAPI) other;
                if (o.isFighter() || o.isShuttlePod()) return false;
            }
            if (other instanceof DamagingProjectileAPI) {
                DamagingProjectileAPI o = (DamagingProjectileAPI) other;
                switch (o.getCollisionClass()) {
                    case NONE:
                        //If no collision class, it can not hit anything
                        return false;
                    case PROJECTILE_FIGHTER:
                    case HITS_SHIPS_ONLY_NO_FF:
                    case MISSILE_NO_FF:
                    case PROJECTILE_NO_FF:
                    case RAY_FIGHTER:
                        // Our own no-friendly-fire projectiles are ignored; other projectiles fall
                        // through to the damage test.
                        if (o.getOwner() == ship.getOwner()) return false;
                    default:
                        break;
                }

                float damage = o.getDamageAmount();
                // Fragmentation counts half, so a 150 fragmentation shot scores 75 and is ignored.
                if (o.getDamageType() == DamageType.FRAGMENTATION) damage *= 0.5f;

                if (damage < 100f) return false;
            }
            return Jc_asm_Util.isInFrontOf(ship.getLocation(), ship.getCollisionRadius() + other.getCollisionRadius(),
                    ship.getFacing() + 180f, other.getLocation());
        }
    }
}
