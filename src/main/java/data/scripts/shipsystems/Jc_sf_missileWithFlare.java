/*
 * Gives missiles launched by the ship a chance to drop flares behind them, plus a
 * negative-particle trail. On each call, apply or unapply first runs findAll over the combat
 * engine's projectiles, giving every new, live, non-flare missile from this ship a timer built by
 * createTimer. checkAll then advances those timers, tries a flare whenever one elapses or its
 * missile ends, and drops ended missiles. The allMissiles map is the state both passes share.
 * Missiles found while the system is on get a working timer; later ones get one only if they have
 * no weapon and appear next to such a missile.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_missileWithFlare extends BaseShipSystemScript {
    
	/**
	 * Colour of the negative particle that checkAll leaves on each flare-carrying missile.
	 */
	public static final Color COLOR = new Color(95, 200, 45, 255);
	
    /**
     * Maps every missile seen so far to its flare timer. A timer whose minimum interval is -1
     * marks a missile that gets no flares but stays recorded, so the containsKey check in findAll
     * never scores it again. Entries leave only when checkAll finds the missile finished.
     */
    protected Map<MissileAPI, IntervalUtil> allMissiles = new HashMap();
    /**
     * One shared 0.01–0.02 s interval that gates the trail particles for all tracked missiles at
     * once, rather than one interval per missile.
     */
    protected IntervalUtil pInt = new IntervalUtil(0.01f, 0.02f);
    
    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
        } else {
            return;
        }
        
        // While the system is charging, on or winding down, missiles found are scored as launched
        // under the system; in any other state the unapply path scores them as launched without
        // it.
        if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
            findAll(ship, true);
            // Jc_asm_Util.getAmount(null) supplies the step by which every timer advances on this
            // call.
            checkAll(Jc_asm_Util.getAmount(null), false);
        } else {
            unapply(stats, id);
        }
    }
    
    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
        } else {
            return;
        }

        // Tracking continues after the system ends, so missiles scored while it was on keep
        // flaring, and weaponless missiles near them can still qualify in createTimer.
        findAll(ship, false);
        checkAll(Jc_asm_Util.getAmount(null), false);
    }
    
    @Override
    public StatusData getStatusData(int index, State state, float effectLevel) {
        // The status line appears only in the first slot, and only above half effect level.
        if (index == 0 && effectLevel > .5f) {
            return new StatusData("导弹附加热诱弹", false);
        }
        return null;
    }
    
    protected void findAll(ShipAPI ship, boolean active) {
        for (DamagingProjectileAPI proj : Global.getCombatEngine().getProjectiles()) {
            // The containsKey check skips missiles already scored, so each missile gets one timer
            // for its whole life.
            if (proj.getSource() == ship && !allMissiles.containsKey(proj) && proj instanceof MissileAPI) {
                MissileAPI missile = (MissileAPI) proj;
                // Flares and missiles that have already finished are never tracked, which also
                // keeps spawned flares from spawning flares of their own.
                if (missile.isFlare() || isExpired(missile)) {
                    continue;
                }
                allMissiles.put(missile, createTimer(missile, active));
            }
        }
    }
    
    protected void checkAll(float amount, boolean active) {
        pInt.advance(amount);
        
        Iterator<Map.Entry<MissileAPI, IntervalUtil>> check = allMissiles.entrySet().iterator();
        while (check.hasNext()) {
            Map.Entry<MissileAPI, IntervalUtil> entry = check.next();
            MissileAPI missile = entry.getKey();
            IntervalUtil timer = entry.getValue();
            boolean expired = isExpired(missile);
            
            // A positive minimum interval marks a live timer from createTimer; missiles holding -1
            // timers skip both flares and trail.
            if (timer.getMinInterval() > 0f) {
                timer.advance(amount);
                
                // A missile that is ending gets one last flare roll in the same call, before the
                // removal below drops it.
                if (expired || timer.intervalElapsed()) {
                    trySpawnFlare(missile);
                }

                if (pInt.intervalElapsed()) {
                    // Trail particles need a drawn, colliding missile, and they skip the one
                    // projectile spec listed.
                    if (missile.getSpriteAPI() != null && missile.getCollisionClass() != CollisionClass.NONE) {
                        if (!"jc_sf_scorpion_missile".equals(missile.getProjectileSpecId())) {
                            // The particle lasts 100/speed seconds after the speed passes through
                            // Jc_asm_Util.limitValue with bounds 100 and 500. A missile with max
                            // speed 250 gets 0.4 s, so faster missiles leave shorter patches.
                            float speed = Jc_asm_Util.limitValue(missile.getMaxSpeed(), 100f, 500f);
                            float dur = 100f / speed;
                            Global.getCombatEngine().addNegativeParticle(
                                missile.getLocation(), new Vector2f(), missile.getCollisionRadius()*2f, -1f, dur, COLOR
                            );
                        }
                    }
                }
            } else if (active) {
                entry.setValue(createTimer(missile, active));
            }

            // Removal goes through the iterator so the map can shrink mid-loop without a
            // ConcurrentModificationException.
            if (expired) {
                check.remove();
                continue;
            }
        }
    }
    
    /**
     * A missile counts as finished once it fizzles, fades, expires, has dealt damage or is no
     * longer in play.
     */
    protected static boolean isExpired(MissileAPI missile) {
        return (
                missile.isFizzling() ||
                missile.isFading() ||
                missile.isExpired() ||
                missile.didDamage() ||
                !Global.getCombatEngine().isEntityInPlay(missile)
        );
    }
    
    protected static void trySpawnFlare(MissileAPI missile) {
        // Each elapsed interval or expiry yields a flare with probability 0.5.
        if (Math.random() >= .5) {
            return;
        }

        if (missile.getLocation() == null) {
            return;
        }

        String FlareWeapon = "jc_sf_flarelauncher_fighter";
                
        // The flare is fired from the missile's position, facing 180 degrees away from it and
        // inheriting its velocity. It is credited to the missile's source ship, with no weapon
        // object.
        Global.getCombatEngine().spawnProjectile(missile.getSource(), null, FlareWeapon,missile.getLocation(), missile.getFacing()+180f, missile.getVelocity());
    }
    
    protected IntervalUtil createTimer(MissileAPI missile, boolean active) {
        WeaponAPI weap = missile.getWeapon();
        // Missiles from non-missile weapons get a disabled timer; a null weapon passes on to the
        // sub-missile check below.
        if (weap != null && weap.getType() != WeaponAPI.WeaponType.MISSILE) {
            return new IntervalUtil(-1f, -1f);
        }
        
        if (!active) { //sub missile
            boolean isSubFromActive = false;
            
            // With the system off, a weaponless missile qualifies only if it lies within one
            // step's travel (speed times step) of a missile holding a live timer. For example, at
            // speed 600 and a 0.02 step that distance is 12 units.
            if (weap == null) { //sub missile
                float checkR = missile.getVelocity().length() * Jc_asm_Util.getAmount(null);
                for (Map.Entry<MissileAPI, IntervalUtil> entry : allMissiles.entrySet()) {
                    MissileAPI mis = entry.getKey();
                    IntervalUtil tim = entry.getValue();
                
                    if (tim.getMinInterval() > 0f && mis.getLocation() != null) {
                        if (Misc.getDistance(missile.getLocation(), mis.getLocation()) <= checkR) {
                            isSubFromActive = true;
                            break;
                        }
                    }
                }
            }
            
            if (!isSubFromActive) {
                return new IntervalUtil(-1f, -1f);
            }
        }
        
        
        // The base minimum of 4 s is scaled by 1.5 once per factor: the strike hint, damage,
        // hitpoints and speed each multiply or divide it. Weak, fragile, slow missiles therefore
        // flare rarely, and heavy, tough, fast ones often.
        float min = 4f;
        float mult = 1.5f;
        
        WeaponSpecAPI spec = missile.getWeaponSpec();
        if (spec != null && spec.getAIHints().contains(WeaponAPI.AIHints.STRIKE)) {
            min /= mult;
        }
        
        float damage = missile.getDamageAmount();
        // Fragmentation damage counts at a third, so 600 fragmentation damage scores about 200 and
        // falls in the under-210 bracket.
        if (missile.getDamageType() == DamageType.FRAGMENTATION) {
            damage *= .333f;
        }
        float hp = missile.getMaxHitpoints();
        if (damage < 210f) {
            min *= mult;
        } else if (damage > 900f) {
            min /= mult;
        }
        if (hp < 95f) {
            min *= mult;
        } else if (hp > 480f) {
            min /= mult;
        }
        
        // Example: 250 high-explosive damage, 100 hitpoints, speed 200 and no strike hint leave
        // min at 4, giving a 4–6 s interval. 150 damage, 80 hitpoints and speed 120 give 4×1.5³ =
        // 13.5, so 13.5–20.25 s.
        float speed = missile.getMaxSpeed();
        if (speed < 140f) {
            min *= mult;
        } else if (speed > 290f) {
            min /= mult;
        }
        IntervalUtil result = new IntervalUtil(min, min*1.5f);
        // A random head start of up to 90% of min spreads the first flares of missiles from one
        // salvo over different frames.
        result.setElapsed((float) Math.random() * min * .9f);
        
        return result;
    }
}
