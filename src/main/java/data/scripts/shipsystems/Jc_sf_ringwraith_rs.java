/*
 * Spins a ring of points around every weapon whose id is WEAPON_ID. While the system is charging,
 * on or winding down, the ring turns faster and sheds particles from three points. It also fires
 * FIRE_ID projectiles outward with arc visuals, and while fully on it pulses small energy damage
 * into every target within weapon range. The rest of the time, unapply keeps one slower glowing
 * point circling each such weapon. EffectData holds the angle and spin direction that both paths
 * share, the pInt and fInt timers gate particles and firing, and a RangeListener added once gives
 * the main weapon extra flat range.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_ringwraith_rs extends BaseShipSystemScript {
    
    public static final String WEAPON_ID = "jc_sf_ringwraith_sub";
    public static final String FIRE_ID = "jc_sf_ringwraith_rsw";
    
    /**
     * Distance in units of every ring point from its weapon's centre; the arcs end 2 units outside
     * it.
     */
    public static final float RING_RADIUS = 25f;
    /**
     * Spin in degrees per second when idle; while the system is on, the rate blends toward
     * RING_SPEED_ACTIVE by effect level.
     */
    public static final float RING_SPEED = 40f;
    public static final float RING_SPEED_ACTIVE = 60f;
    /**
     * Energy damage and EMP applied to each target on every fInt tick during ACTIVE.
     */
    public static final float DAMAGE_PD = 15f;
    public static final float EMP_PD = 0f;
    
    public static final Color P_COLOR = new Color(140, 200, 255, 255);
    public static final Color P_COLOR_ACTIVE = new Color(55, 225, 205, 255);
    public static final Color E_COLOR_ACTIVE = new Color(200, 30, 50, 255);
    
    /**
     * True after any apply frame spent in IN, ACTIVE or OUT, which lets unapply flip the spin
     * direction at most once per activation.
     */
    protected boolean activeLastFrame = false;
    protected EffectData effectData = new EffectData();
    /**
     * pInt gates particles every 0.05–0.1 s and fInt gates firing every 0.1 s. Both are read
     * several times per frame after a single advance.
     */
    protected IntervalUtil pInt = new IntervalUtil(.05f, .1f);
    protected IntervalUtil fInt = new IntervalUtil(.1f, .1f);
    
    /**
     * Fixed identity key, so maintainStatusForPlayerShip refreshes one status entry each frame
     * rather than adding new ones.
     */
    protected Object sKey = new Object();
    
    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        ShipAPI ship = null;
        CombatEngineAPI engine = Global.getCombatEngine();
        if (stats.getEntity() instanceof ShipAPI && engine != null) {
            ship = (ShipAPI) stats.getEntity();
        } else {
            return;
        }
        
        // The listener is attached on the first call and reused afterwards, so its range bonus is
        // not added twice.
        if (!ship.hasListenerOfClass(RangeListener.class)) {
            ship.addListener(new RangeListener());
        }
        
        if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
            float amount = Jc_asm_Util.getAmount(null);
            
            // Example: at effect level 0.5 the spin is 40 + 20 × 0.5 = 50 degrees per second, with
            // its sign taken from the current direction.
            float speed = RING_SPEED + (RING_SPEED_ACTIVE - RING_SPEED) * effectLevel; 
            effectData.ang += amount * speed * effectData.direction;
            
            pInt.advance(amount);
            fInt.advance(amount);
            
            // AI-controlled ships cannot issue the system command during IN and ACTIVE; the block
            // lifts in OUT.
            if (Jc_asm_Util.isAIControled(ship) && state != State.OUT) {
                ship.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);
            }
            
            if (ship == engine.getPlayerShip()) {
                engine.maintainStatusForPlayerShip(
                        sKey, "graphics/icons/hullsys/damper_field.png", "心灵尖啸", "时空能量场爆发", false
                );
            }
            
            // Falls back to 1000 units when the ship has no WEAPON_ID weapon; otherwise the range
            // of the last matching weapon sets the reach of the pulse below.
            float range = 1000f;
            for (WeaponAPI weapon : ship.getAllWeapons()) {
                if (!WEAPON_ID.equals(weapon.getId())) {
                    continue;
                }
                
                // The weapon does not fire on its own while the system runs; its shots come from
                // the projectiles spawned below.
                weapon.setForceNoFireOneFrame(true);
                
                range = weapon.getRange();
                // On frames where neither timer elapsed, the loop only refreshes range and fire
                // suppression and skips the ring maths.
                if (!pInt.intervalElapsed() && !fInt.intervalElapsed()) {
                    continue;
                }
                
                Float mirror = null;
                // Weapons in slots whose id ends in _R get their ring reflected across the ship's
                // facing, so left and right rings turn opposite ways.
                if (weapon.getSlot() != null && weapon.getSlot().getId().endsWith("_R")) {
                    mirror = ship.getFacing();
                }
                for (Vector2f loc : effectData.computeLocation(weapon.getLocation(), 3, mirror)) {
                    if (pInt.intervalElapsed()) {
                        engine.addNegativeParticle(loc, new Vector2f(), 40f, 0f, .3f, P_COLOR_ACTIVE);
                    }
                    
                    if (fInt.intervalElapsed()) { //fire projectile
                        CombatEntityAPI spawned = engine.spawnProjectile(
                                ship, weapon,
                                FIRE_ID,
                                loc, Misc.getAngleInDegreesStrict(weapon.getLocation(), loc),
                                ship.getVelocity()
                        );
                        
                        if (spawned instanceof DamagingProjectileAPI) {
                            DamagingProjectileAPI proj = (DamagingProjectileAPI) spawned;
                            // Damage scales with effect level, so a shot fired at level 0.4 during
                            // charge-up deals 40% of its base.
                            proj.getDamage().getModifier().modifyMult(id, effectLevel);
                        }

                        // The first arc is drawn on every shot and a second with 50% chance, each
                        // linking the emitter point to a point just outside the ring.
                        for (int i=0; i<2; i++) {
                            if (i == 0 || Math.random() < .5) {
                                EmpArcEntityAPI arc = engine.spawnEmpArcVisual(loc, ship,
                                    Misc.getPointAtRadius(weapon.getLocation(), RING_RADIUS + 2f), ship,
                                    20f,
                                    E_COLOR_ACTIVE, new Color(255, 255, 255, 255)
                                );

                                arc.setCoreWidthOverride(12f);
                                arc.setSingleFlickerMode();
                            }
                        }
                    }
                }
            }
            
            // The pulse fires only in ACTIVE, on the same 0.1 s fInt ticks as the shots, so each
            // target in range takes 15 energy damage about ten times a second.
            if (fInt.intervalElapsed() && state == State.ACTIVE) {
                for (CombatEntityAPI e : Jc_asm_Util.findAllTargets(ship.getLocation(), range, Jc_asm_Util.getEnemy(ship), false, false, false, null)) {
                    engine.addNebulaParticle(
                        e.getLocation(), new Vector2f(),
                        30f + e.getCollisionRadius()*2f,
                        0f, 1f, 1f, .8f,
                        E_COLOR_ACTIVE
                    );
                    
                    engine.applyDamage(
                        e, e.getLocation(), DAMAGE_PD,
                        DamageType.ENERGY, EMP_PD, false, false, ship, false
                    );
                }
            }
            
            activeLastFrame = true;
        } else {
            unapply(stats, id);
        }
    }
    
    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = null;
        CombatEngineAPI engine = Global.getCombatEngine();
        if (stats.getEntity() instanceof ShipAPI && engine != null) {
            ship = (ShipAPI) stats.getEntity();
        } else {
            return;
        }
        
        // Only the first idle frame after an active one can reverse the spin, with even odds.
        if (activeLastFrame && Math.random() < .5) {
            effectData.direction *= -1f;
        }
        
        float amount = Jc_asm_Util.getAmount(null);
        // The idle spin uses the base 40 degrees per second, whatever the effect level.
        effectData.ang += amount * RING_SPEED * effectData.direction;
        
        pInt.advance(amount);
        
        // On a hulk the angle keeps moving but nothing is drawn.
        if (pInt.intervalElapsed() && !ship.isHulk()) {
            for (WeaponAPI weapon : ship.getAllWeapons()) {
                if (!WEAPON_ID.equals(weapon.getId())) {
                    continue;
                }

                Float mirror = null;
                if (weapon.getSlot() != null && weapon.getSlot().getId().endsWith("_R")) {
                    mirror = ship.getFacing();
                }
                // One point per weapon here, against three while the system is on, so the idle
                // ring shows a single circling glow.
                for (Vector2f loc : effectData.computeLocation(weapon.getLocation(), 1, mirror)) {
                    engine.addSmoothParticle(
                        loc, new Vector2f(), 30f,
                        1f, 0f, .2f,
                        P_COLOR
                    );
                }
            }
        }
        
        activeLastFrame = false;
    }
    
    
    public static class EffectData {
        public float direction = 1f;
        public float ang = 0f;
        
        /**
         * Returns num points spaced 360/num degrees apart on a circle of RING_RADIUS around
         * center, starting at ang. With num 3 and ang 10, they sit at 10, 130 and 250 degrees. A
         * non-null mirror reflects each angle as 2×mirror − angle, so with a facing of 90 the
         * angle 10 becomes 170.
         */
        public List<Vector2f> computeLocation(Vector2f center, int num, Float mirror) {
            List<Vector2f> result = new ArrayList();
            float offset = 360f / num;
            for (int i=0; i<num; i++) {
                float cAng = ang + offset * i;
                if (mirror != null) {
                    cAng = 2f*mirror - cAng;
                }
                
                Vector2f l = Misc.getUnitVectorAtDegreeAngle(cAng);
                l.scale(RING_RADIUS);
                Vector2f.add(l, center, l);
                result.add(l);
            }
            
            return result;
        }
    }
    
    public static class RangeListener implements WeaponRangeModifier {
        
        @Override
        public float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            return 0f;
        }

        @Override
        public float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            return 1f;
        }

        @Override
        public float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
            // Only the main weapon gains a flat 500 units; the percent and multiplier mods stay
            // neutral at 0 and 1.
            if ("jc_sf_ringwraith_main".equals(weapon.getId())) {
                return 500f;
            }
            return 0f;
        }
    }
}
