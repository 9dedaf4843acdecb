/*
 * Drives a charged beam weapon that applies the base class's fuse build-up and also puts a timed
 * mark on each ship it hits. The weapon-side advance handles glow, a flat range bonus, a start
 * sound and charge or firing particles. The beam-side advance attaches or refreshes one FMBEL per
 * source ship on the target and swings the beam fringe between blue and red. While a mark lives,
 * hits whose dealer Jc_asm_Util.isFromCarrier matches to the source ship take 20 percent more
 * damage and add extra fuse build-up at most every half second.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.weapons.Jc_sf_fuse_main.FuseExplodeListener;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_fullmoon_BeamEffect extends Jc_sf_fuse_BaseBeamEffect implements EveryFrameWeaponEffectPlugin{
    /**
     * Particles are emitted once per interval of 0.05 to 0.1 s of unpaused time, not every frame.
     */
    protected IntervalUtil timerP = new IntervalUtil(0.05f, 0.1f);
    protected boolean activeLastFrame = false;
        
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        // Checked before the pause test, so the glow stays hidden even while paused.
        if (Jc_sf_bloodmoon_BeamEffect.WeaponGlowSizeMult.applyMult) {
            weapon.setWeaponGlowHeightMult(0f);
            weapon.setWeaponGlowWidthMult(0f);
        }
        
        if (engine.isPaused() || weapon.isDisabled() || weapon.getShip() == null) {
            return;
        }
        
        ShipAPI ship = weapon.getShip();
        // Added at most once per ship, so several of these weapons on one hull don't stack the
        // range bonus.
        if (!ship.hasListenerOfClass(ExtraRangeLis.class)) {
            ship.addListener(new ExtraRangeLis());
        }
        
        // Overload or venting skips sound and particles, and activeLastFrame is not updated during
        // those frames.
        if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloadedOrVenting()) {
            return;
        }
        
        timerP.advance(amount);
        float level = weapon.getChargeLevel();
        
        boolean active = level > 0;
        // The sound plays only on the frame the charge level rises above zero.
        if (active && !activeLastFrame) {
            String sid = "jc_sf_bloodmoon_main_1";
            Global.getSoundPlayer().playSound(sid, 1f, 1f, weapon.getLocation(), ship.getVelocity());
        }
        activeLastFrame = active;
        
        if (timerP.intervalElapsed()) {
            // While charging, size, brightness, duration and tint grow with the charge level. At
            // level 1 the tint is (0.5, 0.5, 1) and the size range reaches 140.
            if (Jc_asm_Util.isChargingUp(weapon)) {
                engine.addHitParticle(weapon.getFirePoint(0), ship.getVelocity(),
                        Jc_asm_Util.getRandomNumber(40f, 20f + level * 120f),
                        Jc_asm_Util.getRandomNumber(0.5f, 0.5f + level),
                        Jc_asm_Util.getRandomNumber(0.1f, 0.1f + level / 10f),
                        new Color(level / 2f, level / 2f, level));

                engine.addSwirlyNebulaParticle(weapon.getFirePoint(0), new Vector2f(0,0),
                        Jc_asm_Util.getRandomNumber(40f, 20f + level * 120f),
                        1.2f, 0.15f, 0f, 0.35f * level,
                        new Color(level / 1.8f, level / 1.8f, level), false);

                // Five sparks per interval, each moving at a point at radius 5 + 35 * level around
                // the ship's velocity, which is 40 at full charge.
                for (int i  = 0; i < 5; i++) {
                    engine.addHitParticle(weapon.getFirePoint(0),
                            Misc.getPointAtRadius(ship.getVelocity(), 5f + 35f * level),
                            Jc_asm_Util.getRandomNumber(2f, 2f + level * 2f),
                            Jc_asm_Util.getRandomNumber(0.5f, 0.5f + level),
                            Jc_asm_Util.getRandomNumber(0.75f, 0.75f + level / 4f),
                            new Color(level / 2f, level / 2f, level));
                }
            } else if (Jc_asm_Util.isActive(weapon)) {
                // Once firing, a single flash is emitted whose grey level equals the charge level.
                engine.addHitParticle(weapon.getFirePoint(0), ship.getVelocity(),
                        Jc_asm_Util.getRandomNumber(40f, 20f + level * 120f),
                        Jc_asm_Util.getRandomNumber(0.5f, 0.5f + level),
                        Jc_asm_Util.getRandomNumber(0.1f, 0.1f + level / 10f),
                        new Color(level, level, level));
            }
        }
    }
    
    /**
     * colorLevel moves between 0 and 1, and dir flips its sign at each end so the fringe swings
     * back and forth.
     */
    protected float colorLevel = 0f;
    protected float dir = 1f;
    protected static final float SPEED = 1.6f;
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        // The base class applies the fuse build-up and fills spec first; the mark is only added
        // once spec is known.
        super.advance(amount, engine, beam);
        
        if (spec != null && beam.getSource() != null && beam.getDamageTarget() instanceof ShipAPI) {
            ShipAPI target = (ShipAPI)beam.getDamageTarget();
            
            boolean has = false;
            // There is at most one mark per source ship on a target. An existing mark is
            // refreshed, which resets its 10 s lifetime and clears done.
            for (FMBEL lis : target.getListeners(FMBEL.class)) {
                if (lis.sourceShip == beam.getSource()) {
                    lis.refresh();
                    has = true;
                    break;
                }
            }
            
            if (!has) {
                target.addListener(new FMBEL(beam.getSource(), target, spec));
            }
        }
        
        // The step grows with colorLevel: at 60 fps it is 1.6 / 60 ≈ 0.027 at colorLevel 0 and
        // about 0.04 at colorLevel 1.
        colorLevel += SPEED * dir * amount * (1f + colorLevel * 0.5f);
        if (colorLevel > 1f) {
            colorLevel = 1f;
            dir *= -1f;
        } else if (colorLevel < 0f) {
            colorLevel = 0f;
            dir *= -1f;
        }
        float level = 1f;
        if (beam.getWeapon() != null) {
            level = beam.getWeapon().getChargeLevel();
        }
        // The blend weight is colorLevel times charge level, so at zero charge the weight is 0
        // whatever colorLevel is.
        beam.setFringeColor(Jc_asm_Util.fadeColor(new Color(40,40,255, 255), new Color(255,40,40,255), colorLevel * level));
    }
    
    /**
     * Mark left on a target by one source ship. It removes itself on its next advance once TIME
     * seconds pass without a refresh or a matching hit, or after explode sets done. It also draws
     * a rotating red and blue particle pair around the target.
     */
    public static class FMBEL implements DamageTakenModifier, AdvanceableListener, FuseExplodeListener {
        
        public static final float TIME = 10f;
        public static final float CD = 0.5f;
        public static final float DUR = 2f;
        public static final float BUFF = 20f;
        public static final String KEY = "jc_sf_fmbefmbeldtm";
        
        protected Jc_sf_fuse_main.FuseSpec spec;
        public ShipAPI sourceShip;
        protected ShipAPI targetShip;
        protected float timer = TIME;
        /**
         * cd counts down the gap between extra fuse build-ups. It keeps going negative and is only
         * compared with zero.
         */
        protected float cd = 0f;
        protected boolean done = false;
        
        public FMBEL(ShipAPI sourceShip, ShipAPI targetShip, Jc_sf_fuse_main.FuseSpec spec) {
            this.sourceShip = sourceShip;
            this.targetShip = targetShip;
            this.spec = spec;
            
            // Picks a random spin direction for the particle pair.
            if (Math.random() < 0.5) {
                direction *= -1f;
            }
        }

        @Override
        public void advance(float amount) {
            timer -= amount;
            cd -= amount;
            if (timer < 0 || done) {
                targetShip.removeListener(this);
                return;
            }
            
            visualAdvance(amount);
        }

        @Override
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            ShipAPI dealer = null;
            if (param instanceof DamagingProjectileAPI) {
                dealer = ((DamagingProjectileAPI)param).getSource();
            } else if (param instanceof BeamAPI) {
                dealer = ((BeamAPI)param).getSource();
            }
            
            // Every matching hit gets +20 percent damage and resets the lifetime. Fuse build-up of
            // DUR seconds at the hit point is only added when cd has run out; after that cd is set
            // to 0.5 and the particle pair jumps half a turn. KEY is returned in both cases.
            if (dealer != null && Jc_asm_Util.isFromCarrier(dealer, sourceShip)) {
                damage.getModifier().modifyPercent(KEY, BUFF);
                timer = TIME;
                if (cd > 0) {
                    return KEY;
                }
                
                Jc_sf_fuse_main.getOrCreateEffect(targetShip).addEffectAndIncrease(spec, sourceShip, DUR, point);
                
                cd = CD;
                currAng += 180f * direction;
                
                return KEY;
            }
            
            // Unrelated hits return null and leave the damage untouched.
            return null;
        }

        @Override
        public void explode(DamagingExplosionSpec explosionSpec, DamagingProjectileAPI proj) {
            // Only sets done; removal happens on the next advance unless refresh clears done
            // first.
            done = true;
        }
        
        public void refresh() {
            timer = TIME;
            done = false;
        }
        
        public static final Color PC1 = new Color(0,0,180,255);
        public static final Color PC2 = new Color(180,0,0,255);
        public static final float DEG_PER_SEC = 60f;
        protected float direction = 1f;
        protected float currAng = 360f * (float) Math.random();
        protected IntervalUtil pInt = new IntervalUtil(0.02f, 0.04f);
        
        private void visualAdvance(float amount) {
            // The status line is shown for the player ship before the fighter check, so it also
            // appears on fighters.
            if (targetShip == Global.getCombatEngine().getPlayerShip()) {
                Global.getCombatEngine().maintainStatusForPlayerShip(KEY, 
                        "graphics/icons/hullsys/entropy_amplifier.png", "圆缺", "受到战机伤害提高", true);
            }
            
            if (targetShip.isFighter()) {
                return;
            }
            
            // The pair turns at 60 degrees per second, and the angle is kept normalized.
            currAng += DEG_PER_SEC * amount * direction;
            currAng = Misc.normalizeAngle(currAng);
            pInt.advance(amount);
            if (!pInt.intervalElapsed()) {
                return;
            }
            
            // Builds two points on opposite sides of the ship at its collision radius. With radius
            // 100 and angle 0 they are location + (100, 0) and location - (100, 0).
            Vector2f loc1 = Misc.getUnitVectorAtDegreeAngle(currAng);
            loc1.scale(targetShip.getCollisionRadius());
            Vector2f loc2 = new Vector2f(loc1);
            loc2.scale(-1f);
            Vector2f.add(targetShip.getLocation(), loc1, loc1);
            Vector2f.add(targetShip.getLocation(), loc2, loc2);
            
            float size = 75f;
            float dur = 0.9f;
            // Frigates get 80 percent of both values: size 60 and duration 0.72.
            if (targetShip.isFrigate()) {
                size *= 0.8f;
                dur *= 0.8f;
            }
            
            Global.getCombatEngine().addNebulaParticle(loc1, targetShip.getVelocity(), 
                    size, 0f, 1f, 0.8f, dur, PC1);
            Global.getCombatEngine().addNebulaParticle(loc2, targetShip.getVelocity(), 
                    size, 0f, 1f, 0.8f, dur, PC2);
        }
        
    }
    
    /**
     * Leaves the percent and multiplier terms neutral at 0 and 1 and only adds flat range.
     */
    public static class ExtraRangeLis implements WeaponRangeModifier{

        @Override
        public float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            return 0;
        }

        @Override
        public float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            return 1f;
        }

        @Override
        public float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
            // The constant-first equals also handles a null weapon id, which just gets no bonus.
            if ("jc_sf_fullmoon_main".equals(weapon.getId())) {
                return 500f;
            }
            return 0;
        }

        
    }
}
