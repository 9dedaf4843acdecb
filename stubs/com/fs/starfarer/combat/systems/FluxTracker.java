// Part of the stand-in game (Starsector): a ship's flux. Flux rises with firing, shield hits and systems, dissipates
// each second (soft first; hard only with shields down, or by the hard flux dissipation fraction), vents at twice
// the rate, and a full flux bar from a shield hit overloads the ship.
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.combat.entities.Ship;

public class FluxTracker implements FluxTrackerAPI {
	public static final float BASE_OVERLOAD = 6f;
	private final Ship ship;
	private float curr, hard, overload;
	private boolean venting;

	public FluxTracker(Ship ship) { this.ship = ship; }

	public float getCurrFlux() { return curr; }
	public void setCurrFlux(float flux) { curr = Math.max(0f, flux); hard = Math.min(hard, curr); }
	public float getHardFlux() { return hard; }
	public void setHardFlux(float hardFlux) { hard = Math.max(0f, hardFlux); curr = Math.max(curr, hard); }
	public float getMaxFlux() { return ship.getMutableStats().getFluxCapacity().getModifiedValue(); }
	public float getFluxLevel() { float m = getMaxFlux(); return m <= 0f ? 0f : Math.min(1f, curr / m); }
	public float getHardFluxLevel() { float m = getMaxFlux(); return m <= 0f ? 0f : Math.min(1f, hard / m); }
	// false (and nothing added) if the flux does not fit
	public boolean increaseFlux(float amount, boolean hardFlux) {
		if (amount <= 0f) return true;
		if (curr + amount > getMaxFlux()) return false;
		curr += amount;
		if (hardFlux) hard += amount;
		return true;
	}
	// flux from damage on shields: fills the bar and overloads the ship when it would go over; true if it overloaded
	public boolean takeShieldFlux(float amount, boolean hardFlux) {
		float max = getMaxFlux();
		curr += amount;
		if (hardFlux) hard += amount;
		if (curr >= max) {
			curr = max; hard = Math.min(hard, max);
			if (!isOverloaded()) beginOverloadWithTotalBaseDuration(BASE_OVERLOAD);
			return true;
		}
		return false;
	}
	public void decreaseFlux(float amount) {
		float soft = curr - hard, fromSoft = Math.min(soft, amount);
		curr -= fromSoft;
		float fromHard = Math.min(hard, amount - fromSoft);
		hard -= fromHard; curr -= fromHard;
	}
	private void dissipate(float amount, boolean hardToo) {
		float soft = curr - hard, fromSoft = Math.min(soft, amount);
		curr -= fromSoft;
		float frac = hardToo ? 1f : ship.getMutableStats().getHardFluxDissipationFraction().getModifiedValue();
		float fromHard = Math.min(hard, (amount - fromSoft) * frac);
		hard -= fromHard; curr -= fromHard;
	}
	public boolean isOverloaded() { return overload > 0f; }
	public boolean isVenting() { return venting; }
	public boolean isOverloadedOrVenting() { return isOverloaded() || venting; }
	public void beginOverloadWithTotalBaseDuration(float totalDuration) {
		overload = ship.getMutableStats().getOverloadTimeMod().computeEffective(totalDuration);
		venting = false;
		if (ship.getShield() != null) ship.getShield().toggleOff();
		ship.event("overloaded for " + String.format("%.1f", overload) + "s");
	}
	public float getOverloadTimeRemaining() { return Math.max(0f, overload); }
	public void setOverloadDuration(float duration) { if (isOverloaded()) overload = duration; }
	public void stopOverload() { overload = 0f; }
	public void ventFlux() {
		if (isOverloaded() || venting || curr <= 0f) return;
		venting = true;
		if (ship.getShield() != null) ship.getShield().toggleOff();
	}
	public void stopVenting() { venting = false; }
	private float ventRate() { return 2f * ship.getMutableStats().getFluxDissipation().getModifiedValue() * ship.getMutableStats().getVentRateMult().getModifiedValue(); }
	public float getTimeToVent() { float r = ventRate(); return r <= 0f ? Float.MAX_VALUE : curr / r; }
	public boolean isEngineBoostActive() { return !isOverloadedOrVenting() && getFluxLevel() <= ship.getMutableStats().getZeroFluxMinimumFluxLevel().getModifiedValue(); }

	public void advance(float amount) {
		if (overload > 0f) { overload -= amount; if (overload <= 0f) { overload = 0f; ship.event("overload ended"); } }
		if (venting) {
			decreaseFlux(ventRate() * amount);
			if (curr <= 0f) { venting = false; curr = 0f; hard = 0f; }
			return;
		}
		float diss = ship.getMutableStats().getFluxDissipation().getModifiedValue() * amount;
		dissipate(diss, ship.getShield() == null || !ship.getShield().isOn());
	}
}
