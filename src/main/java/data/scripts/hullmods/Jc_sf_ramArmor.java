/*
 * Gives a ship damage reduction that builds up as it takes hull and armor damage, and a periodic
 * counterattack against whoever hit it hardest. The listener is attached once per ship after
 * creation. reportDamageApplied feeds the damage charge and picks the target. advance lets the
 * charge decay, sets the damage-taken multipliers from it, and after a 4 to 5 second interval
 * strikes the target with EMP arcs plus a push and a spin.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_ramArmor extends BaseHullMod
{

    /**
     * Not read by any code in this class.
     */
    public static final float NEARBY_DAMAGE = 0.5f;
    
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id)
    {
        // The class check keeps a ship from getting a second listener, which would double-count
        // damage and double the strikes.
        if(!ship.hasListenerOfClass(RamArmorLis.class))
        {
            ship.addListener(new RamArmorLis(ship));
        }
    }
    
    public static class RamArmorLis implements AdvanceableListener, DamageListener
    {
        public static final String KEY = "jc_sf_ramArmorLis";
        /**
         * The first hit lifts the charge to at least this value before the damage is added; for
         * example, a 200 hit from zero charge gives 700.
         */
        public static final float MIN_DAMAGE = 500f;
        /**
         * Charge lost per second of combat time.
         */
        public static final float DECREASE = 250f;
        /**
         * Charge at which the reduction reaches MAX_DR; at 700 the level is 0.7 and the
         * damage-taken multiplier is 1 - 0.5*0.7 = 0.65.
         */
        public static final float MAX_THRE = 1000f;
        public static final float MAX_DR = 0.5f;
        
        protected ShipAPI ship;
        protected float damageTaken = 0f;
        /**
         * The source ship of the largest single hit since the last strike; targetDamage holds that
         * hit's size so that only a bigger hit replaces it.
         */
        protected ShipAPI target = null;
        protected float targetDamage = 0f;
        protected IntervalUtil atkInter = new IntervalUtil(4f,5f);
        
        public RamArmorLis(ShipAPI ship)
        {
            this.ship = ship;
        }
        
        @Override
        public void reportDamageApplied(Object source, CombatEntityAPI target, ApplyDamageResultAPI result)
        {
            if (ship.isHulk())
            {
                return;
            }
            
            // Shield damage is not counted; only hull and armor damage builds the charge.
            float damage = result.getDamageToHull() + result.getTotalDamageToArmor();
            if (damage <= 0f)
            {
                return;
            }
            
            ShipAPI ss = (ShipAPI) Jc_asm_Util.getDamageSource(source, null, false, false).one;
            // A target that has become a hulk is dropped and its record cleared, so any later
            // hitter can take its place.
            if (this.target != null && this.target.isHulk())
            {
                this.target = null;
                this.targetDamage = 0f;
            }
            if (ss != null && damage > this.targetDamage)
            {
                this.target = ss;
                this.targetDamage = damage;
            }
            
            if (this.damageTaken < MIN_DAMAGE)
            {
                this.damageTaken = MIN_DAMAGE; // charge starts at the minimum once hit
            }
            this.damageTaken += damage;
        }

        @Override
        public void advance(float amount)
        {
            if (ship.isHulk())
            {
                // On death, both modifiers are removed and the listener detaches itself, so no
                // multiplier is left on the hulk.
                ship.getMutableStats().getHullDamageTakenMult().unmodify(KEY);
                ship.getMutableStats().getArmorDamageTakenMult().unmodify(KEY);
                ship.removeListener(this);
                return;
            }
            
            if (this.damageTaken > 0f)
            {
                // The charge can dip slightly below zero here; the level stays within 0 to 1
                // through limitValue.
                this.damageTaken -= DECREASE * amount;
            }
            float level = Jc_asm_Util.limitValue(this.damageTaken / MAX_THRE, 0f, 1f);
            
            ship.getMutableStats().getHullDamageTakenMult().modifyMult(KEY, 1f - MAX_DR * level);
            ship.getMutableStats().getArmorDamageTakenMult().modifyMult(KEY, 1f - MAX_DR * level);
            
            if (this.target != null)
            {
                // The timer runs only while there is a target; advancing it by zero otherwise
                // holds it paused, not reset.
                this.atkInter.advance(amount);
            }
            else
            {
                this.atkInter.advance(0f);
            }
            if (this.atkInter.intervalElapsed() && this.target != null)
            {
                atk(ship, this.target);
                // Clearing after the strike means the next strike targets whoever hits hardest
                // from now on.
                this.target = null;
                this.targetDamage = 0f;
            }
        }
        
        protected static void atk(ShipAPI ship, ShipAPI target)
        {
            if (!target.isAlive() || target.isHulk()) return;
            
            float dam = 150f;
            // Each of the three arcs deals 150 energy damage, or 300 against fighters, for 450 or
            // 900 in all.
            if (target.isFighter()) dam = 300f;
            for (int i = 0; i < 3; i++)
            {
                Global.getCombatEngine().spawnEmpArc(ship, 
                        Misc.getPointWithinRadius(ship.getLocation(), ship.getCollisionRadius() * 0.4f),
                        ship, target,
                        DamageType.ENERGY, //  Damage type
                        dam, // Damage
                        0, // Emp 
                        2000f, // Max range 
                        "tachyon_lance_emp_impact", // Impact sound
                        20f, // thickness of the lightning bolt
                        new Color(255,165,100,255), // Central color
                        new Color(123,7,21,255) // Fringe Color

                );
            }
            
            // Fighters only take the arcs; the push and spin below apply to larger ships.
            if (target.isFighter()) return;
            
            float f = 50000f;
            if (target.isStationModule() && target.getParentStation() != null)
            {
                // A station module is swapped for its parent, so the whole station is pushed and
                // its combined mass is used.
                target = target.getParentStation();
            }

            Vector2f v = Misc.getUnitVector(ship.getLocation(), target.getLocation());
            // The push points from this ship to the target and has a size of 50000 divided by the
            // target's mass, capped at its maximum speed; a target of mass 1000 gains 50.
            v.scale(Math.min(f / target.getMassWithModules(), target.getMaxSpeedWithoutBoost()));
            Vector2f.add(target.getVelocity(), v, v);
            target.getVelocity().set(v);

            float fr = 50000f;
            float dir = Misc.getClosestTurnDirection(target.getFacing(), ship.getLocation(), target.getLocation());
            // When the turn direction is zero, the spin is set against the target's current
            // rotation, or picked at random if it is not rotating.
            if (dir == 0f)
            {
                if (target.getAngularVelocity() > 0f)
                {
                    dir = -1f;
                }
                else if (target.getAngularVelocity() < 0f)
                {
                    dir = 1f;
                }
                else
                {
                    if (Math.random() < 0.5)
                    {
                        dir = -1f;
                    }
                    else
                    {
                        dir = 1f;
                    }
                }
            }
            // The spin has a size of 50000 divided by the mass, capped at the target's maximum
            // turn rate, and is added to the target's current angular velocity.
            dir *= Math.min(fr / target.getMassWithModules(), target.getMaxTurnRate());
            dir += target.getAngularVelocity();
            target.setAngularVelocity(dir);
        }
    }
}
