/*
 * A phase-style drive that, while the system is in IN, ACTIVE or OUT, phases the ship, fades it
 * and splits a boost between time speed-up and top speed according to hard flux level. In every
 * other state it undoes those changes instead. The two flags carry state between frames. unapply,
 * which runs each idle frame, records whether the shield is up. The first unapply after activation
 * then raises the shield again if it was up before the ship phased.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.PhaseCloakSystemAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

public class Jc_sf_worm_sys extends BaseShipSystemScript {
    
	/**
	 * Upper bound for both the time bonus and the speed bonus; the two always add up to this value
	 * times effectLevel.
	 */
	public static final float MAX_EXTRA_TIME_MULT = 2f;
	/**
	 * Ship alpha at full effect. Alpha is 1 - 0.75 * effectLevel, so effectLevel 1 gives 0.25 and
	 * 0.5 gives 0.625.
	 */
	public static final float SHIP_ALPHA_MULT = 0.25f;
	
	protected boolean shieldOnLastFrame = false;
	protected boolean activeLastFrame = false;
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		// Any other state, such as idle or cooldown, goes to unapply every frame, which is also
		// where the shield state is sampled.
		if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
			applyImpl(stats, id, state, effectLevel);
		} else {
			unapply(stats, id);
		}
	}
	
	protected void applyImpl(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
		
		if (state != State.OUT) {
			// Braking and reversing are blocked during IN and ACTIVE only, so the ship can slow
			// down again while the effect fades.
			ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
			ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
		}
		
		activeLastFrame = true;
		
		ship.setPhased(true);
		ship.setApplyExtraAlphaToEngines(true);
		ship.setExtraAlphaMult(1f - (1f - SHIP_ALPHA_MULT) * effectLevel);
		
		// low hard flux favours time acceleration, high hard flux favours speed
		float timeMult = MAX_EXTRA_TIME_MULT * (1f - ship.getHardFluxLevel()) * effectLevel;
		float speedMult = MAX_EXTRA_TIME_MULT * ship.getHardFluxLevel() * effectLevel;
		
		// Example at effectLevel 1 and hard flux 0.25: timeMult is 1.5, so time runs 2.5x.
		// speedMult is 0.5, so max speed gets +50% and acceleration and deceleration get +500%.
		stats.getTimeMult().modifyMult(id, 1f + timeMult);
		stats.getMaxSpeed().modifyPercent(id, speedMult * 100f);
		// Also adds the zero-flux speed boost as a flat bonus, scaled by effectLevel.
		stats.getMaxSpeed().modifyFlat(id, stats.getZeroFluxSpeedBoost().getModifiedValue() * effectLevel);

		stats.getAcceleration().modifyPercent(id, 400f + speedMult * 200f);
		stats.getDeceleration().modifyPercent(id, 400f + speedMult * 200f);

		// Coil jitter never drops below the current hard flux level.
		if (ship.getSystem() instanceof PhaseCloakSystemAPI) {
			((PhaseCloakSystemAPI) ship.getSystem()).setMinCoilJitterLevel(ship.getHardFluxLevel());
		}
	}
	
	public void unapply(MutableShipStatsAPI stats, String id) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
		
		// Restores the shield only on the first unapply after an active frame, and only if it was
		// on before activation and is now off.
		if (activeLastFrame && shieldOnLastFrame && ship.getShield() != null && ship.getShield().isOff()) {
			ship.getShield().toggleOn();
		}
		
		activeLastFrame = false;
		// Sampled every frame outside the active states, so this holds the shield state of the
		// last frame before the system started.
		shieldOnLastFrame = ship.getShield() != null && ship.getShield().isOn();
		
		ship.setPhased(false);
		ship.setExtraAlphaMult(1f);
		
		stats.getTimeMult().unmodify(id);
		stats.getMaxSpeed().unmodify(id);
		stats.getAcceleration().unmodify(id);
		stats.getDeceleration().unmodify(id);		
		
		if (ship.getSystem() instanceof PhaseCloakSystemAPI) {
			((PhaseCloakSystemAPI) ship.getSystem()).setMinCoilJitterLevel(0f);
		}
	}
	
	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (index == 0 && effectLevel > 0) {
			return new StatusData("相位驱动激活", false);
		}
		return null;
	}
}
