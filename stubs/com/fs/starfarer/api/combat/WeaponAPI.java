// Stand-in for com.fs.starfarer.api.combat.WeaponAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.EnumSet;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public interface WeaponAPI {
	/**
	 * Only some of the game's hints are listed here; the game's enum has more, such as HEATSEEKER.
	 */
	public enum AIHints { PD, PD_ONLY, PD_ALSO, ANTI_FTR, STRIKE, DO_NOT_AIM, GUIDED_POOR, IGNORES_FLARES, SYSTEM, USE_VS_FRIGATES, DO_NOT_CONSERVE }

	public enum WeaponSize { SMALL, MEDIUM, LARGE }

	public enum WeaponType { BALLISTIC, ENERGY, MISSILE, LAUNCH_BAY, UNIVERSAL, HYBRID, SYNERGY, COMPOSITE, BUILT_IN, DECORATIVE, SYSTEM, STATION_MODULE }

	String getId();
	String getDisplayName();
	WeaponSpecAPI getSpec();
	WeaponSlotAPI getSlot();
	ShipAPI getShip();
	WeaponType getType();
	WeaponSize getSize();
	DamageType getDamageType();
	float getDamage();
	float getRange();
	float getCurrAngle();
	void setCurrAngle(float angle);
	Vector2f getLocation();
	Vector2f getFirePoint(int barrel);
	boolean isDecorative();
	boolean isBeam();
	boolean isBurstBeam();
	boolean isFiring();
	boolean isDisabled();
	boolean isPermanentlyDisabled();
	void disable();
	void disable(boolean permanent);
	void repair();
	float getChargeLevel();
	float getCooldown();
	float getCooldownRemaining();
	void setRemainingCooldownTo(float remaining);
	boolean usesAmmo();
	int getAmmo();
	void setAmmo(int ammo);
	int getMaxAmmo();
	void setMaxAmmo(int maxAmmo);
	void resetAmmo();
	float getAmmoPerSecond();
	boolean hasAIHint(AIHints hint);
	EnumSet<AIHints> getAIHints();
	void setForceFireOneFrame(boolean forceFire);
	void setForceNoFireOneFrame(boolean forceNoFire);
	List<BeamAPI> getBeams();
	CollisionClass getProjectileCollisionClass();
	com.fs.starfarer.api.graphics.SpriteAPI getSprite();
	com.fs.starfarer.api.AnimationAPI getAnimation();
	void ensureClonedSpec();
	void setWeaponGlowHeightMult(float mult);
	void setWeaponGlowWidthMult(float mult);
	void setFacing(float facing);
	void updateBeamFromPoints();
	AmmoTrackerAPI getAmmoTracker();
	float getTurnRate();
	WeaponSpecAPI getOriginalSpec();
}
