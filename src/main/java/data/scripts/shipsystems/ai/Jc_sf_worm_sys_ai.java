/*
 * Decides, a few times a second, whether to toggle the ship system with a USE_SYSTEM command.
 * advance calls test only when the system is off or fully in its active state, and passes which of
 * the two it is. test runs its checks in a fixed order: ships ahead, projectile hits on the hull,
 * incoming shield flux, soft-flux buildup, and finally where the AI wants to move. The first check
 * that decides toggles the system and returns. The backOff and needHide flags carry earlier
 * results into the move-target rules. The static helpers reduce a list of projected dangers to
 * hull-damage or shield-flux totals.
 */
package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;

import data.scripts.Jc_asm_Util;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_worm_sys_ai extends Jc_asm_BaseShipSystemAI {
    /**
     * Randomised 0.1–0.15 s interval, so the checks run at most a few times per second instead of
     * every frame.
     */
    protected IntervalUtil timer = new IntervalUtil(0.1f, 0.15f);
    //调试输出
    protected static boolean ShowDebug = false;

    //预设
    protected static final float ShipFlux = 15000f;
    protected static final float PhaseCost = 0.05f;
    protected static final float PhaseUpkeep = 0.05f;

    @Override
    public void advance(
            float amount,
            Vector2f missileDangerDir,
            Vector2f collisionDangerDir,
            ShipAPI target
    ) {
        timer.advance(amount);
        if (timer.intervalElapsed()) {
            // While cooling down nothing is decided. A system that is active but not in its active
            // state (charging in or out) reaches neither branch.
            if (!system.isCoolingDown()) {
                if (!system.isActive()) {
                    test(false);
                } else if (system.isStateActive()) {
                    test(true);
                }
            }
        }
    }

    protected void test(boolean currentActive) {
        {
            // Each threshold has one value for deciding to turn off (currentActive) and another
            // for deciding to turn on. The off values use a smaller collision scan, lower flux
            // caps and 0.9× the weapon range instead of 1.1× the maximum weapon range.
            float collisionSearchRange, promptFluxCap, ventFluxLevel, weaponRange,
                    moveHardFluxLimit, noTargetHardFluxLimit;
            // thresholds differ depending on whether the system is currently on or off
            if (currentActive) {
                collisionSearchRange = 100f;
                promptFluxCap = 750f;
                ventFluxLevel = 1.6f;
                weaponRange = Jc_asm_Util.getWeaponRange(ship) * 0.9f;
                moveHardFluxLimit = 0.4f;
                noTargetHardFluxLimit = 0.2f;
            } else {
                collisionSearchRange = 200f;
                promptFluxCap = 1500f;
                ventFluxLevel = 2f;
                weaponRange = Jc_asm_Util.getMaxWeaponRange(ship) * 1.1f;
                moveHardFluxLimit = 0.6f;
                noTargetHardFluxLimit = 0.1f;
            }

            //check collision
            boolean hasCollision = false;
            // Scans entities within the ship's collision radius plus 200 units (off) or 100 units
            // (on). Only ships are considered, via the instanceof filter below.
            for (CombatEntityAPI entity : Jc_asm_Util.findAllTargets(
                    ship.getLocation(),
                    ship.getCollisionRadius() + collisionSearchRange,
                    2,
                    true,
                    false,
                    true,
                    null
            )) {
                if (!(entity instanceof ShipAPI)) continue;
                // The summed collision radii of both ships are passed as the width for the
                // in-front test.
                hasCollision = Jc_asm_Util.isInFrontOf(
                        ship.getLocation(),
                        ship.getCollisionRadius() + entity.getCollisionRadius(),
                        ship.getFacing(),
                        entity.getLocation()
                );
                // Stops at the first ship that counts. Without the break, a later ship would
                // overwrite the flag with false.
                if (hasCollision) break;
            }
            // Any collision ends the decision: an active system is switched off, and an inactive
            // one simply stays off.
            if (hasCollision) {
                if (currentActive) {
                    ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                    debug(currentActive, 1);
                }
                return; //有碰撞就关门
            }

            //check projectile danger
            Jc_asm_Util.AsmShipAIConfig aiConfig = new Jc_asm_Util.AsmShipAIConfig(ship);
            // backOff is read before the config fields are changed below, so it reflects the
            // config as built from the ship.
            boolean backOff = aiConfig.check.shouldBackOff(aiConfig);

            // Narrows the danger search to projectiles only, within 300 units, with a damage
            // threshold of 1.
            boolean needHide = false;
            aiConfig.avoidBeam = false;
            aiConfig.avoidProj = true;
            aiConfig.avoidRange = 300f;
            ((Jc_asm_Util.AsmShipAIConfig.BaseAICheck)aiConfig.check).setDamageThre(1f);

            List<Jc_asm_Util.CollisionEntity> dangers = Jc_asm_Util.getProjDangersForAI(aiConfig);
            // Unshielded hull damage over 1000 turns the system on, or only sets needHide when
            // backing off. If the system is already on, it stays on, and without backOff every
            // later check is skipped.
            if (hasStrikeOnHull(ship, dangers, 1000f)) {
                if (!currentActive) {
                    if (backOff) {
                        needHide = true;
                    } else {
                        ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                        debug(currentActive, 2);
                    }
                }
                if (!backOff) return; //若无需后撤，则直接返回
            }

            if (!currentActive) {
                //尝试应对快速来袭的高通量武器
                Pair<Float, Float> fluxOnHit = getFluxOnShieldHit(ship, dangers);
                float hardFlux = fluxOnHit.one;
                float freeFlux = ship.getMaxFlux() - ship.getCurrFlux();
                // Example: incoming hard flux 2000, max flux 10000, current 7000 gives free flux
                // 3000. Both exceed the off-state cap of 1500, so the system turns on, or needHide
                // is set when backing off.
                if (hardFlux > promptFluxCap && freeFlux > promptFluxCap) {
                    if (!backOff) {
                        ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                        debug(currentActive, 3);
                        return;
                    } else {
                        needHide = true;
                    }
                }

                float softFlux = fluxOnHit.two;
                // The soft total includes shield upkeep and has dissipation subtracted here.
                // Example: soft 4000, dissipation 1000 gives 3000, which exceeds free flux of 2000
                // (itself above 1500), so the system turns on.
                softFlux -= ship.getMutableStats().getFluxDissipation().getModifiedValue();
                if (freeFlux > promptFluxCap && softFlux > freeFlux) {
                    if (!backOff) {
                        ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                        debug(currentActive, 4);
                        return;
                    } else {
                        needHide = true;
                    }
                }
            } else {
                // While on, projected hull damage over 1000 ignores shield coverage. Returning
                // keeps the system on, unless backing off, in which case needHide is set instead.
                if (getHullDamage(ship, dangers) > 1000f) {
                    if (!backOff) {
                        return;
                    } else {
                        needHide = true;
                    }
                }
            }

            // much more total flux than hard flux: soft flux should be dissipated
            boolean needVent = ship.getFluxLevel() > ship.getHardFluxLevel() * ventFluxLevel;
            // Example with the off-state factor 2: flux level 0.5 against hard level 0.2 gives 0.5
            // > 0.4, so venting is needed. While on, needVent only feeds the turn-off rules
            // further down.
            if (needVent && !currentActive) {
                if (!backOff) {
                    ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                    debug(currentActive, 5);
                    return;
                } else {
                    needHide = true;
                }
            }

            //check move target
            boolean hasMoveTarget = false;
            boolean noTarget = false;
            aiConfig.avoidBeam = false;
            aiConfig.avoidProj = false;
            // Move-target lookup with a 3000 range and no beam or projectile avoidance.
            aiConfig.avoidRange = 3000f;
            Object moveTarget = Jc_asm_Util.getShipMoveTargetForAI(aiConfig);
            // The result can be a heading (Float), a point, or a ship. A heading counts only
            // within 15° of the current facing.
            if (moveTarget instanceof Float) {
                if (Misc.getAngleDiff(ship.getFacing(), (float)moveTarget) <= 15f) hasMoveTarget = true;
            } else if (moveTarget instanceof Vector2f) {
                if (Misc.isInArc(ship.getFacing(), 30f, ship.getLocation(), (Vector2f)moveTarget)
                        && Misc.getDistance(ship.getLocation(), (Vector2f)moveTarget) > ship.getCollisionRadius()) hasMoveTarget = true;
            } else if (moveTarget instanceof ShipAPI) {
                ShipAPI target = (ShipAPI)moveTarget;

                // Example: an enemy ship 1200 away with radius 100 and weaponRange 900 counts when
                // inside the 80° arc (90° while on), because 1200 > 100 + 900. A zero weaponRange
                // never counts.
                float arc = 30f;
                if (target.getOwner() != ship.getOwner()) arc = 80f;
                if (currentActive) arc += 10f;

                if (Misc.isInArc(ship.getFacing(), arc, ship.getLocation(), target.getLocation())
                        && weaponRange > 0f
                        && Misc.getDistance(ship.getLocation(), target.getLocation()) > target.getCollisionRadius() + weaponRange) hasMoveTarget = true;
            } else {
                // Any other result, including null, means there is no target. A target that exists
                // but fails its test leaves both flags false.
                noTarget = true;
            }

            if (!currentActive) {
                if (hasMoveTarget) {
                    //开门条件：硬通量占比低于阈值 或 需要躲避
                    if (ship.getHardFluxLevel() < moveHardFluxLimit || needHide) {
                        ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                        debug(currentActive, 6);
                    }

                    return;
                }

                if (noTarget) {
                    //开门条件：硬通量占比小于更低阈值且正在加速；或需要躲避
                    if (ship.getHardFluxLevel() < noTargetHardFluxLimit && ship.getEngineController() != null &&
                            ship.getEngineController().isAccelerating() || needHide) {
                        ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                        debug(currentActive, 7);
                    }

                    return;
                }
            } else {
                if (hasMoveTarget) {
                    //关门条件：硬通量占比高于阈值，且无需vent、无需躲避
                    if (ship.getHardFluxLevel() > moveHardFluxLimit && !needVent && !needHide) {
                        ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                        debug(currentActive, 8);
                    }

                    return;
                }

                if (noTarget) {
                    //关门条件：硬通量占比高于更低阈值，且无需vent、无需躲避
                    if (ship.getHardFluxLevel() > noTargetHardFluxLimit && !needVent && !needHide) {
                        ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                        debug(currentActive, 9);
                    }

                    return;
                }

                // Reached while on when a move target exists but does not qualify. The system
                // turns off unless venting is needed and backOff is false.
                if (!needVent || backOff) {
                    ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
                    debug(currentActive, 10);
                }
            }
        }
    }

    /**
     * index names the rule that fired. "On" means the system was off and is being switched on.
     */
    protected static void debug(boolean currentActive, int index) {
        if (ShowDebug) {
            String toggleName = "On";
            if (currentActive) toggleName = "Off";
            Jc_asm_Util.addCombatMessage("Toggle " + toggleName + " At " + index);
        }
    }

    // flux the dangers would cause on the shield, as (hard, soft); soft includes shield upkeep
    protected static Pair<Float, Float> getFluxOnShieldHit(ShipAPI ship, List<Jc_asm_Util.CollisionEntity> dangers) {
        // Without a shield the result is zero on both counts. If the flux per point of damage is
        // zero or below, only upkeep is returned as soft flux.
        if (ship.getShield() == null) return new Pair<>(0f, 0f);
        ShieldAPI shield = ship.getShield();

        float fpd = shield.getFluxPerPointOfDamage();
        fpd *= ship.getMutableStats().getShieldDamageTakenMult().getModifiedValue();
        if (fpd <= 0f) return new Pair<>(0f, shield.getUpkeep());

        float hard = 0f, soft = shield.getUpkeep();
        for (Jc_asm_Util.CollisionEntity danger : dangers) {
            // Example: damage 500, shield multiplier 2, fpd 1 gives 1000 flux, added to soft or
            // hard depending on the danger's flag.
            float flux = danger.damage * danger.type.getShieldMult() * fpd;
            if (danger.softFlux) soft += flux;
            else hard += flux;
        }

        return new Pair<>(hard, soft);
    }

    /**
     * Sums only dangers the active shield arc does not cover; with the shield off or absent, all
     * dangers are summed. Hull and armor multipliers are averaged: damage 800 with multipliers 1
     * and 0.5 gives 600. Returns true only when the total is strictly above thre.
     */
    protected static boolean hasStrikeOnHull(ShipAPI ship, List<Jc_asm_Util.CollisionEntity> dangers, float thre) {
        ShieldAPI shield = ship.getShield();
        if (ship.getShield() == null || ship.getShield().isOff()) shield = null;

        float total = 0f;
        for (Jc_asm_Util.CollisionEntity danger : dangers) {
            if (shield != null && shield.isWithinArc(danger.location)) continue;
            float damage = (danger.type.getHullMult() + danger.type.getArmorMult()) * 0.5f * danger.damage;
            total += damage;
        }
        if (total > thre) return true;
        else return false;
    }

    /**
     * Uses the same averaged hull/armor formula but ignores the shield entirely.
     */
    protected static float getHullDamage(ShipAPI ship, List<Jc_asm_Util.CollisionEntity> dangers) {
        float total = 0f;
        for (Jc_asm_Util.CollisionEntity danger : dangers) {
            float damage = (danger.type.getHullMult() + danger.type.getArmorMult()) * 0.5f * danger.damage;
            total += damage;
        }
        return total;
    }
}
