/*
 * Missile-volley-and-retreat system run as a stage machine that moves one stage per apply call
 * while ACTIVE. Stage 0 waits for full effect, stage 1 refills each small missile hardpoint by one
 * burst and clears its cooldown, stage 2 force-fires them and counts a volley, stage 3 adds a
 * rearward speed burst, and stage 4 raises deceleration and emits exhaust puffs. Any non-ACTIVE
 * state routes to unapply, which resets the stage and, once per activation, slows a ship still
 * moving backward. modEffect caches the weapons and a volley cap, and cuts all missile damage once
 * volleys reach that cap.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/***
 * 每次启动时齐射小型导弹并后退
 */
public class Jc_sf_dragon_sys extends BaseShipSystemScript {
    /**
     * The rearward burst is max speed without boost times 6, so a ship with max speed 100 gains
     * 600 opposite its facing.
     */
    public static final float SPEED_MULT = 6f;
    /**
     * Deceleration bonus at full effect, scaled by effectLevel: 300% at 1, 150% at 0.5.
     */
    public static final float DEC_PERCENT = 300f;

    protected int stage = 0; // 0等待，1补充弹药，2开火，3后退，4减速
    /**
     * Filled once by findWeapons on the first modEffect call.
     */
    protected List<WeaponAPI> weapons = null;
    protected IntervalUtil interval = new IntervalUtil(0.05f, 0.1f);
    /**
     * Counts volleys across all activations; nothing in this class resets it.
     */
    protected int triggers = 0;
    /**
     * -1 marks the volley cap as not yet computed.
     */
    protected int missileAmmo = -1;
    /**
     * Set on each ACTIVE call and cleared by the first unapply, so the velocity cut happens once
     * per activation.
     */
    protected boolean activeLast = false;

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // unapply runs on every non-ACTIVE call, which holds stage at 0 until the system is ACTIVE
        // again.
        if (state != State.ACTIVE) {
            unapply(stats, id);
            return;
        }

        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
            activeLast = true;
            // Called before the stage checks so weapons is filled before stages 1, 2 and 4 loop
            // over it.
            modEffect(ship);

            float amount = Jc_asm_Util.getAmount(null);
            if (stage == 0) {
                stats.getDeceleration().unmodify(id);
                if (effectLevel >= 1f) {
                    stage = 1;
                }

            } else if (stage == 1) {
                stage = 2;

                // 弹药补充/冷却重置
                for (WeaponAPI weap : weapons) {
                    if (weap.usesAmmo()) {
                        // Burst is the spec's burst size clamped to the spec's max ammo and to at
                        // least 0, e.g. burst 3 with max ammo 2 adds 2; with no spec one round is
                        // added.
                        int burst = 1;
                        if (weap.getSpec() != null) {
                            burst = weap.getSpec().getBurstSize();
                            if (burst > weap.getSpec().getMaxAmmo()) burst = weap.getSpec().getMaxAmmo();
                            burst = Math.max(0, burst);
                        }
                        int ammo = weap.getAmmo() + burst;
                        weap.setAmmo(Math.min(weap.getMaxAmmo(), ammo));
                    }
                    if (Jc_asm_Util.isCoolingdown(weap) || Jc_asm_Util.isChargingDown(weap)) {
                        weap.setRemainingCooldownTo(0.0f);
                    }
                }
            } else if (stage == 2) {
                stage = 3;

                // 开火
                for (WeaponAPI weap : weapons) {
                    // Every found weapon is forced to fire for one frame, and gets five hit
                    // particles flying 100 to 150 away from the ship's velocity.
                    weap.setForceFireOneFrame(true);
                    if (Global.getCombatEngine() != null) {
                        Vector2f v = ship.getVelocity();
                        for (int i = 0; i < 5; i++) {
                            Vector2f vel = Misc.getPointAtRadius(v, Jc_asm_Util.getRandomNumber(100f, 150f));
                            Global.getCombatEngine().addHitParticle(weap.getLocation(), vel,
                                    Jc_asm_Util.getRandomNumber(10f, 12f), Jc_asm_Util.getRandomNumber(0.8f, 0.9f),
                                    Jc_asm_Util.getRandomNumber(0.8f, 0.9f), new Color(200, 120, 120, 255));
                        }
                    }
                }
                // Incremented once per volley, not per weapon.
                triggers++;
            } else if (stage == 3) {
                stage = 4;

                // 修改速度
                Vector2f v = ship.getVelocity();
                // Unit vector pointing straight behind the ship, scaled and added to the current
                // velocity, then copied into the ship's own velocity vector.
                Vector2f add = Misc.getUnitVectorAtDegreeAngle(ship.getFacing() + 180f);
                add.scale(ship.getMaxSpeedWithoutBoost() * SPEED_MULT);
                add = Vector2f.add(add, v, null);
                ship.getVelocity().set(add);

            } else if (stage == 4) {
                stats.getDeceleration().modifyPercent(id, DEC_PERCENT * effectLevel);

                // 尾焰
                interval.advance(amount);
                // Exhaust puffs spawn only when the 0.05 to 0.1 second interval elapses, at each
                // found weapon, sized by effectLevel.
                if (interval.intervalElapsed() && Global.getCombatEngine() != null) {
                    for (WeaponAPI weap : weapons) {
                        Global.getCombatEngine().addNebulaParticle(weap.getLocation(),
                                new Vector2f(0f, 0f), Jc_asm_Util.getRandomNumber(50f * effectLevel, 60f * effectLevel),
                                0f, 1f, Jc_asm_Util.getRandomNumber(0.7f, 0.9f), Jc_asm_Util.getRandomNumber(0.7f, 0.8f),
                                new Color(160, 60, 60, 255));
                    }
                }
            }
        }
    }

    public void unapply(MutableShipStatsAPI stats, String id) {
        stats.getDeceleration().unmodify(id);
        stage = 0;

        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();

            // 停用时若仍在后退则大幅降速
            if (activeLast) {
                activeLast = false;

                // The velocity direction must fall inside a 180-degree arc centred on the ship's
                // rear, i.e. within 90 degrees of straight back; such velocity is cut to 10%.
                if (Misc.isInArc(ship.getFacing() + 180f, 180f, new Vector2f(0f, 0f), ship.getVelocity())) {
                    ship.getVelocity().scale(0.1f);
                }
            }
            // Runs after the stage reset so the player status line stays current while the system
            // is off.
            modEffect(ship);
        }
    }

    /***
     * 修改导弹伤害
     * @param ship
     */
    protected void modEffect(ShipAPI ship) {
        // 取一次小导弹
        if (weapons == null) {
            weapons = findWeapons(ship);
        }

        // Cap starts at 4; a weapon without ammo forces 1, otherwise the cap is the smallest
        // rounded max ammo over burst size, e.g. max ammo 6 with burst 2 gives 3. With no weapons
        // it stays 4.
        if (missileAmmo < 0) {
            missileAmmo = 4;
            for (WeaponAPI weap : weapons) {
                if (!weap.usesAmmo()) {
                    missileAmmo = 1;
                    break;
                } else if (weap.getSpec() != null) {
                    int max = weap.getSpec().getMaxAmmo();
                    int burst = weap.getSpec().getBurstSize();
                    if (burst > max) burst = max;

                    int bursts = Math.round((float) max / (float) burst);
                    if (bursts < missileAmmo) missileAmmo = bursts;
                }
            }
        }

        // A cap of 4 never reduces damage; with a cap of 3, after 3 volleys every missile weapon
        // on the ship deals 0.75 damage, under a fixed key rather than the system id.
        if (triggers >= missileAmmo && missileAmmo < 4) { // 发射次数达到齐射上限后生效
            ship.getMutableStats().getMissileWeaponDamageMult().modifyMult("jc_sf_dragonForge", missileAmmo / 4f);

            if (ship == Global.getCombatEngine().getPlayerShip()) {
                Global.getCombatEngine().maintainStatusForPlayerShip("jc_sf_dragonForge", "graphics/icons/hullsys/missile_autoforge.png",
                        "龙息熔炉", "导弹伤害降至 " + missileAmmo + "/4", true);
            }
        } else {
            if (ship == Global.getCombatEngine().getPlayerShip()) {
                Global.getCombatEngine().maintainStatusForPlayerShip("jc_sf_dragonForge", "graphics/icons/hullsys/missile_autoforge.png",
                        "龙息熔炉", "导弹系统正常运作", false);
            }
        }
    }

    /**
     * A status line appears only while ACTIVE.
     */
    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (state == State.ACTIVE) {
            if (index == 0) {
                return new StatusData("发射导弹并后退", false);
            }
        }
        return null;
    }

    /**
     * Picks weapons by their slot, not the weapon itself: the slot must be small, missile-type and
     * a hardpoint; weapons without a slot are skipped.
     */
    public static List<WeaponAPI> findWeapons(ShipAPI ship) {
        List<WeaponAPI> result = new ArrayList<>();
        for (WeaponAPI weap : ship.getAllWeapons()) {
            if (weap.getSlot() == null) continue;
            if (weap.getSlot().getSlotSize() != WeaponAPI.WeaponSize.SMALL) continue;
            if (weap.getSlot().getWeaponType() != WeaponAPI.WeaponType.MISSILE) continue;
            if (!weap.getSlot().isHardpoint()) continue;

            result.add(weap);
        }
        return result;
    }
}
