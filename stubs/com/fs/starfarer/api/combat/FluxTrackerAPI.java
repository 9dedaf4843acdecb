// Stand-in for com.fs.starfarer.api.combat.FluxTrackerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface FluxTrackerAPI {
	float getCurrFlux();
	void setCurrFlux(float flux);
	float getHardFlux();
	void setHardFlux(float hardFlux);
	float getMaxFlux();
	float getFluxLevel();
	float getHardFluxLevel();
	boolean increaseFlux(float amount, boolean hardFlux);
	void decreaseFlux(float amount);
	boolean isOverloaded();
	boolean isVenting();
	boolean isOverloadedOrVenting();
	void beginOverloadWithTotalBaseDuration(float totalDuration);
	float getOverloadTimeRemaining();
	void setOverloadDuration(float duration);
	void stopOverload();
	void stopVenting();
	float getTimeToVent();
	boolean isEngineBoostActive();
}
