/*
 * Slows a nearby enemy ship's time and heals the user while the system runs. apply looks up a
 * target through findTarget on every call. At full effect level it multiplies the target's
 * "jc_wafs" time modifier by MULT, down to a floor of MIN_MULT, and restores hull. Every tenth of
 * a second of the IN, ACTIVE and OUT states it draws a red arc ring around the target. findTarget
 * skips ships already at the floor, so repeated use moves the slow onto other enemies, and
 * isUsable allows activation only while such a target exists.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_wafs extends BaseShipSystemScript {
   private static float HULL_RECOVERY = 0.1f;
   private static float RANGE = 1500f;
   private static float MULT = 0.8f;
   private static float MIN_MULT = 0.45f;
   private static float MAXHP = 200000f;
   /**
    * Gates the arc ring and jitter so they are drawn once per 0.1 seconds.
    */
   private IntervalUtil timer = new IntervalUtil(0.1f, 0.1f);

   public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
      ShipAPI ship = null;
      if (stats.getEntity() instanceof ShipAPI) {
         ship = (ShipAPI)stats.getEntity();
         // The timer advances on every call, even when no target is found below.
         this.timer.advance(Global.getCombatEngine().getElapsedInLastFrame());
         ShipAPI target = findTarget(ship);
         if (target == null) {
            return;
         }

         // Runs on every apply call where effectLevel is exactly 1, so the slow and the heal
         // repeat each such frame.
         if (effectLevel == 1.0f) {
            float curr = 1.0f;
            if (target.getMutableStats().getTimeMult().getMultStatMod("jc_wafs") != null) {
               curr = target.getMutableStats().getTimeMult().getMultStatMod("jc_wafs").getValue();
            }

            // Each step multiplies by 0.8: 1 becomes 0.8, then 0.64, then 0.512, and the next
            // 0.4096 is raised to the 0.45 floor.
            if (curr * MULT > MIN_MULT) {
               target.getMutableStats().getTimeMult().modifyMult("jc_wafs", curr * MULT);
            } else {
               target.getMutableStats().getTimeMult().modifyMult("jc_wafs", MIN_MULT);
            }

            // Adds 10% of the hull spec's base hitpoints, capped at MAXHP; a 5000-point spec at
            // 4800 current becomes 5300.
            float newhp = Math.min(MAXHP, ship.getHitpoints() + ship.getHullSpec().getHitpoints() * HULL_RECOVERY);
            ship.setHitpoints(newhp);
            // An overshooting heal raises the maximum to match, so the example ends with 5300 max
            // hitpoints.
            if (newhp > ship.getMaxHitpoints()) {
               ship.setMaxHitpoints(newhp);
            }
         }

         if ((state == State.IN || state == State.ACTIVE || state == State.OUT) && this.timer.intervalElapsed()) {
            float level = 0.0F;
            if (state == State.IN) {
               // During IN the ring level falls from 1 to 0.2 as effectLevel rises; ACTIVE holds
               // 0.2, and OUT drops it toward 0, where nothing is drawn.
               level = (1.0F - effectLevel) * 0.8F + 0.2F;
            } else {
               level = effectLevel * 0.2F;
            }

            // With collision radius 100 and level 0.2, the ring radius is (250-50)*0.2+50 = 90.
            spawn_circular_emp_effect(target.getLocation(), level, target.getCollisionRadius() * 0.5f, target.getCollisionRadius() * 2.5f, new Color(255, 0, 0, 255), new Color(255, 255, 255, 127), 8);
            target.setJitter(new Object(), new Color(255, 0, 0, 127), 1.0F, 10, 3.0F, 10.0F);
         }

         return;
      }
   }

   /**
    * Draws num arcs end to end as a closed polygon; step sets the radius between min_distance and
    * max_distance and rotates the polygon by step of a full turn. Steps outside (0, 1] draw
    * nothing.
    */
   private void spawn_circular_emp_effect(Vector2f location, float step, float min_distance, float max_distance, Color color, Color core, int num) {
      if (step > 0.0f && step <= 1.0f) {
         CombatEngineAPI engine = Global.getCombatEngine();
         float full_circle = 6.283f;
         float angle = full_circle * step;
         float rad_per_side = full_circle / num;
         for (int i = 0; i < num; ++i) {
            Vector2f from = new Vector2f();
            Vector2f to = new Vector2f();
            float r = (max_distance - min_distance) * step + min_distance;
            from.setX(r * (float) Math.cos(angle + i * rad_per_side));
            from.setY(r * (float) Math.sin(angle + i * rad_per_side));
            to.setX(r * (float) Math.cos(angle + (i + 1) * rad_per_side));
            to.setY(r * (float) Math.sin(angle + (i + 1) * rad_per_side));
            engine.spawnEmpArcVisual(Vector2f.add(location, from, new Vector2f()), null, Vector2f.add(location, to, new Vector2f()), null, 20.0f, color, core);
         }

      }
   }

   public void unapply(MutableShipStatsAPI stats, String id) {
   }

   /**
    * Keeps the selected target unless it is beyond range plus both collision radii, already at
    * MIN_MULT, a fighter or on the same side; otherwise takes the nearest enemy not at the floor,
    * or null.
    */
   public static ShipAPI findTarget(ShipAPI ship) {
      float range = getMaxRange(ship);
      ShipAPI target = ship.getShipTarget();
      if (target != null) {
         float dist = Misc.getDistance(ship.getLocation(), target.getLocation());
         float radSum = ship.getCollisionRadius() + target.getCollisionRadius();
         if (dist > range + radSum || target.getMutableStats().getTimeMult().getMultStatMod("jc_wafs") != null && target.getMutableStats().getTimeMult().getMultStatMod("jc_wafs").getValue() <= MIN_MULT || target.isFighter() || target.getOwner() == ship.getOwner()) {
            target = null;
         }
      }

      if (target == null) {
            Misc.FindShipFilter filter = new Misc.FindShipFilter() {
               public boolean matches(ShipAPI ship) {
                  if (ship.getMutableStats().getTimeMult().getMultStatMod("jc_wafs") != null) {
                     if (ship.getMutableStats().getTimeMult().getMultStatMod("jc_wafs").getValue() <= MIN_MULT) {
                        return false;
                     }
                  }
                  return true;
               }
            };
            target = Misc.findClosestShipEnemyOf(ship, ship.getLocation(), ShipAPI.HullSize.FRIGATE, range, true, filter);
      }

      return target;
   }

   /**
    * Base range 1500 after the ship's system range bonus.
    */
   public static float getMaxRange(ShipAPI ship) {
      return ship.getMutableStats().getSystemRangeBonus().computeEffective(RANGE);
   }

   public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
      ShipAPI target = findTarget(ship);
      if (target != null && target != ship) {
         return true;
      } else {
         return false;
      }
   }
}
