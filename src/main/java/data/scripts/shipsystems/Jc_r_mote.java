/*
 * Ship system that raises speed and handling while charging and active, and on a fixed 0.6 second
 * cadence fires a rearward projectile from every system slot whenever an enemy is in range. Which
 * projectile is spawned depends on whether the system is active or the ship is venting.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lwjgl.util.vector.Vector2f;

public class Jc_r_mote extends BaseShipSystemScript {
	/**
	 * Min and max are both 0.6, so intervals are a fixed 0.6 seconds with no random spread.
	 */
	protected IntervalUtil timer = new IntervalUtil(0.6f,0.6f);
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
            boolean active = (state == ShipSystemStatsScript.State.ACTIVE);
            // The timer advances only while the game is unpaused, using the engine's frame time,
            // so no projectiles fire during a pause.
            if (!Global.getCombatEngine().isPaused()) timer.advance(Global.getCombatEngine().getElapsedInLastFrame());

            // intervalElapsed reports true on the frame the 0.6 s interval completes, so there is
            // at most one volley per interval and none while no enemy is in range.
            if (timer.intervalElapsed() && ship.areAnyEnemiesInRange() && ship.isAlive() && !ship.isHulk()){
                for (WeaponSlotAPI w:ship.getHullSpec().getAllWeaponSlotsCopy()){
                    //systemslot
                    if (w.isSystemSlot()){
                        // Venting counts the same as active here, so the active projectile also
                        // fires during a vent even when state is not ACTIVE.
                        if (active || (ship.getFluxTracker() != null && ship.getFluxTracker().isVenting())){
                            //开启中或开幕中
                            Global.getCombatEngine().spawnProjectile(ship,null,"jc_ml",w.computePosition(ship),ship.getFacing()-180f,ship.getVelocity());
                            Global.getSoundPlayer().playSound("mote_attractor_launch_mote", 0.5f, 0.25f, w.computePosition(ship), new Vector2f());
                        }
                        else {
                            //还没启动 处于无反应状态
                            Global.getCombatEngine().spawnProjectile(ship,null,"jc_mln",w.computePosition(ship),ship.getFacing()-180f,ship.getVelocity());
                        }
                    }
                }
            }
			if (state == ShipSystemStatsScript.State.IN || state == ShipSystemStatsScript.State.ACTIVE) {
				// Example: at effectLevel 0.5, top speed gains a flat 50 and acceleration rises by
				// 450%.
				stats.getMaxSpeed().modifyFlat(id, 100f * effectLevel);
				stats.getAcceleration().modifyPercent(id, 900f * effectLevel);
				stats.getDeceleration().modifyPercent(id, 900f * effectLevel);
				stats.getTurnAcceleration().modifyPercent(id, 900f * effectLevel);
				stats.getMaxTurnRate().modifyPercent(id, 300f * effectLevel);
			} else if (state == ShipSystemStatsScript.State.OUT) {
				stats.getMaxSpeed().unmodify(id); // to slow down ship to its regular top speed while powering drive down
				// Acceleration, deceleration and turn acceleration bonuses are kept through OUT;
				// only top speed and turn rate fall back.
				stats.getMaxTurnRate().unmodify(id);
			} else {
				unapply(stats, id);
			}
			
		}
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
		stats.getMaxSpeed().unmodify(id);
		stats.getAcceleration().unmodify(id);
		stats.getDeceleration().unmodify(id);
		stats.getTurnAcceleration().unmodify(id);
		stats.getMaxTurnRate().unmodify(id);
	}
	
	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (state == State.IN || state == State.ACTIVE) {
			if (index == 0) {
				return new StatusData("提高机动性",false);
			}else if (index == 1 && state == State.ACTIVE){
				return new StatusData("改变护盾和光尘属性",false);
            }
		}
		return null;
	}
}
