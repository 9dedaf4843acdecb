// Stand-in for com.fs.starfarer.api.combat.DamagingProjectileAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSpecAPI;
import org.lwjgl.util.vector.Vector2f;

public interface DamagingProjectileAPI extends CombatEntityAPI {
	ShipAPI getSource();
	WeaponAPI getWeapon();
	WeaponSpecAPI getWeaponSpec();
	String getProjectileSpecId();
	DamageAPI getDamage();
	float getDamageAmount();
	void setDamageAmount(float damage);
	float getBaseDamageAmount();
	DamageType getDamageType();
	float getEmpAmount();
	CombatEntityAPI getDamageTarget();
	boolean didDamage();
	boolean isFading();
	boolean isFromMissile();
	float getElapsed();
	Vector2f getSpawnLocation();
	com.fs.starfarer.api.loading.ProjectileSpecAPI getProjectileSpec();
	float getMoveSpeed();
	void addDamagedAlready(CombatEntityAPI entity);
}
