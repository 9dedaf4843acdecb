/*
 * Ship system that sends the ship, phased and faded to half alpha at full effect, straight at the
 * largest allied destroyer or bigger ship, the nearest one among equals, then hands it that ally's
 * motion on arrival. findTarget is re-run by apply every frame and by isUsable and getInfoText, so
 * the system can only start with a valid target and shuts itself off if the target is lost while
 * ACTIVE. In ACTIVE the ship is locked facing the ally and pushed forward until the gap between
 * their outer radii drops under STOP_DISTANCE, which forces OUT. Late in OUT it copies the ally's
 * facing, velocity and spin and deactivates.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class Jc_tptodefend extends BaseShipSystemScript {

	/**
	 * Gap left between the two ships' larger of collision and shield radius.
	 */
	private static final float STOP_DISTANCE = 180f;

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
			//data
			Jc_tptodefend_data targetdata = findTarget(ship);
			// Outside ACTIVE the method just returns, leaving any modifiers in place until unapply
			// runs.
			boolean system_deactivate = !(ship.isAlive() && targetdata.isvalid());
			if (system_deactivate) {
				if (state == State.ACTIVE) {
					ship.getSystem().deactivate();
				}
				return;
			}

			if (state == State.IN || state == State.ACTIVE || state == State.OUT) {

				ship.setPhased(true);
				ship.setExtraAlphaMult(1f - effectLevel * 0.5f);

				//move to the target
				if (state == State.ACTIVE) {
					//set speed
					ship.getMutableStats().getMaxSpeed().unmodify(id + "_lock");
					// The "_lock" key is separate from id so each state can remove the other
					// state's modifier on a stat without losing its own.
					ship.getMutableStats().getMaxSpeed().modifyFlat(id, 1000);
					ship.getMutableStats().getAcceleration().modifyFlat(id, 10000);
					ship.getMutableStats().getDeceleration().modifyFlat(id, 10000);
					//turn
					ship.getMutableStats().getMaxTurnRate().modifyMult(id + "_lock", 0);
					// Turn rate is multiplied by 0, so the ship cannot steer itself; its facing is
					// set directly toward the ally each frame instead.
					ship.getMutableStats().getMaxTurnRate().unmodify(id);
					ship.getMutableStats().getTurnAcceleration().modifyFlat(id, 1000);

					//face the allied target ship
					ship.setFacing(Misc.getAngleInDegreesStrict(ship.getLocation(),
							targetdata.target.getLocation()));
					// Example: 1000 apart with radii 100 and 300 leaves 600, so it keeps going;
					// once under 180 it brakes and jumps to OUT.
					if (targetdata.getdistancewithradius(ship) < STOP_DISTANCE) {
						ship.giveCommand(ShipCommand.DECELERATE, null, 0);
						ship.getSystem().forceState(ShipSystemAPI.SystemState.OUT, 0f);
					} else {
						// All other movement commands are blocked for the frame, so only the
						// forward thrust moves the ship.
						ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
						ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
						ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
						ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
						ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
						ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
						ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
					}
					shieldoff(ship);
				} else {
					// During IN and OUT, max speed is cut to 0.75× and the turn rate gets +100.
					ship.getMutableStats().getMaxSpeed().modifyMult(id + "_lock", 0.75f);
					ship.getMutableStats().getMaxSpeed().unmodify(id);
					ship.getMutableStats().getAcceleration().modifyFlat(id, 10000);
					ship.getMutableStats().getDeceleration().modifyFlat(id, 10000);
					//turn
					ship.getMutableStats().getMaxTurnRate().unmodify(id + "_lock");
					ship.getMutableStats().getMaxTurnRate().modifyFlat(id, 100);
					ship.getMutableStats().getTurnAcceleration().modifyFlat(id, 1000);
					//borrow the target's movement and facing near the end of the out phase.
					if (state == State.OUT && effectLevel < 0.33f) {
						// Copying the ally's facing, velocity and spin makes the ship arrive
						// moving with it.
						ship.setFacing(targetdata.target.getFacing());
						ship.getVelocity().set(targetdata.target.getVelocity());
						ship.setAngularVelocity(targetdata.target.getAngularVelocity());
						ship.getSystem().deactivate();
						//turn the shield back on
						if (ship.getShield() != null && ship.getShield().isOff()) {
							ship.getShield().toggleOn();
						}
					} else {
						shieldoff(ship);
					}
				}
			}
		}
	}

	public void shieldoff(ShipAPI ship) {
		if (ship.getShield() == null) {
			return;
		}

		// Blocking the toggle keeps the pilot or AI from raising the shield this frame.
		ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
		if (ship.getShield().isOn()) {
			ship.getShield().toggleOff();
		}
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
			ship.setPhased(false);
			ship.setExtraAlphaMult(1f);
			ship.getMutableStats().getMaxSpeed().unmodify(id + "_lock");
			ship.getMutableStats().getMaxSpeed().unmodify(id);
			ship.getMutableStats().getAcceleration().unmodify(id);
			ship.getMutableStats().getDeceleration().unmodify(id);
			//turn
			ship.getMutableStats().getMaxTurnRate().unmodify(id + "_lock");
			ship.getMutableStats().getMaxTurnRate().unmodify(id);
			ship.getMutableStats().getTurnAcceleration().unmodify(id);
		}
	}

	/**
	 * Ranks only allied destroyers, cruisers and capitals: a larger hull size always wins; equal
	 * sizes go to the nearer one. Example: a cruiser at 500 beats a destroyer at 200, and of two
	 * cruisers the one at 300 beats the one at 800.
	 */
	public static Jc_tptodefend_data findTarget(ShipAPI ship) {
		ShipAPI target = null;
		float dist = -1f;

		// Side comes from the original owner, while each candidate is compared by its current
		// owner.
		int side = ship.getOriginalOwner();
		float distance;
		Vector2f shiplocation = ship.getLocation();
		for (ShipAPI other : Global.getCombatEngine().getShips()) {
			if (other.getOwner() != side || !other.isAlive() || other == ship) {
				continue;
			}
			if (other.isFighter() || other.isFrigate() || other.isDrone()
					|| other.isStationModule() || other.isHulk()) {
				continue;
			}
			if (!(other.isCapital() || other.isCruiser() || other.isDestroyer())) {
				continue;
			}
			distance = Misc.getDistance(shiplocation, other.getLocation());
			if (target == null || other.getHullSize().ordinal() > target.getHullSize().ordinal()) {
				target = other;
				dist = distance;
				continue;
			}
			if (other.getHullSize().ordinal() != target.getHullSize().ordinal()) {
				continue;
			}
			if (dist == -1f || distance < dist) {
				target = other;
				dist = distance;

			}
		}

		return new Jc_tptodefend_data(target, dist);
	}

	public static class Jc_tptodefend_data {
		public ShipAPI target;
		public float dist;

		public Jc_tptodefend_data(ShipAPI target, float dist) {
			this.target = target;
			this.dist = dist;
		}

		/**
		 * dist stays -1 only when no ship qualified, so both checks fail together.
		 */
		public boolean isvalid() {
			if (target == null || dist < 0f) {
				return false;
			}
			return true;
		}

		public float getdistancewithradius(ShipAPI ship) {
			if (isvalid()) {
				// Subtracts each ship's larger of collision and shield radius from the centre
				// distance, floored at 0; returns -1 with no target.
				return Math.max(dist - Math.max(ship.getCollisionRadius(), ship.getShieldRadiusEvenIfNoShield())
						- Math.max(target.getCollisionRadius(), target.getShieldRadiusEvenIfNoShield()), 0);

			}
			return -1f;
		}
	}

	@Override
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
		// Running the full search here means the system cannot be started without a qualifying
		// ally.
		return findTarget(ship).isvalid();
	}

	@Override
	public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
		// Shows the no-target text only when the search finds nothing; otherwise no info text.
		if (!findTarget(ship).isvalid()) {
			return "没有目标";
		}
		return null;
	}
}
