// Part of the stand-in game (Starsector): the spec of a weapon's projectile (its base damage), from the weapon's row.
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.combat.systems.Damage;

public class ProjectileSpec implements ProjectileSpecAPI {
	public final WeaponSpec weapon;

	public ProjectileSpec(WeaponSpec weapon) { this.weapon = weapon; }
	/**
	 * EMP is not passed on, and the damage is rebuilt from the weapon's row on every call.
	 */
	public DamageAPI getDamage() { return new Damage(weapon.damage, weapon.damageType, null); }
	public java.awt.Color getFringeColor() { return weapon.glowColor; }
	/**
	 * Always white here; the game reads the core colour from the projectile's own spec.
	 */
	public java.awt.Color getCoreColor() { return java.awt.Color.WHITE; }
}
