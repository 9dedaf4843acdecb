// Stand-in for com.fs.starfarer.api.combat.ShipSystemAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface ShipSystemAPI {
	public enum SystemState { IDLE, IN, ACTIVE, OUT, COOLDOWN }

	String getId();
	String getDisplayName();
	SystemState getState();
	boolean isActive();
	boolean isStateActive();
	boolean isOn();
	boolean isChargeup();
	boolean isChargedown();
	boolean isCoolingDown();
	boolean isOutOfAmmo();
	float getEffectLevel();
	float getCooldownRemaining();
	float getCooldown();
	int getAmmo();
	void setAmmo(int ammo);
	int getMaxAmmo();
	float getChargeActiveDur();
	float getChargeUpDur();
	void forceState(SystemState state, float progress);
	void deactivate();
	ShipSystemSpecAPI getSpecAPI();
	float getAmmoPerSecond();
	float getAmmoReloadProgress();
}
