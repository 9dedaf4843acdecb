// Part of the stand-in game (Starsector): a projectile in flight. It flies straight from where it was fired, fades
// past its weapon's range and hits the first enemy ship (or its shield) its path crosses, dealing its damage there.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.systems.ApplyDamageResult;
import com.fs.starfarer.combat.systems.Damage;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.WeaponSpec;
import java.util.LinkedHashMap;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public class Projectile extends BaseEntity implements DamagingProjectileAPI {
	protected final ShipAPI source;
	protected final Weapon weapon;
	protected final WeaponSpec spec;
	protected final Damage damage;
	protected float emp, elapsed, range, speed;
	protected final Vector2f spawn;
	protected boolean expired, didDamage;
	protected CombatEntityAPI damageTarget;
	public OnHitEffectPlugin onHit;
	protected final java.util.Set<CombatEntityAPI> damagedAlready = new java.util.HashSet<>();

	public Projectile(ShipAPI source, Weapon weapon, WeaponSpec spec, Vector2f point, float angle, Vector2f shipVelocity, OnHitEffectPlugin onHit) {
		this.source = source; this.weapon = weapon; this.spec = spec; this.onHit = onHit;
		radius = 5f; mass = 1f; hitpoints = maxHitpoints = 1f;
		damage = new Damage(weapon != null ? weapon.getDamage() : spec.damage, spec.damageType, source == null ? null : source.getMutableStats());
		emp = spec.emp;
		owner = source == null ? 100 : source.getOwner();
		range = weapon != null ? weapon.getRange() : spec.range;
		speed = spec.speed;
		if (source != null) {
			speed *= source.getMutableStats().getProjectileSpeedMult().getModifiedValue();
			if (spec.type == WeaponType.BALLISTIC) speed *= source.getMutableStats().getBallisticProjectileSpeedMult().getModifiedValue();
			if (spec.type == WeaponType.ENERGY) speed *= source.getMutableStats().getEnergyProjectileSpeedMult().getModifiedValue();
		}
		facing = angle;
		location.set(point);
		spawn = new Vector2f(point);
		Vector2f dir = Misc.getUnitVectorAtDegreeAngle(angle);
		velocity.set(dir.x * speed + (shipVelocity == null ? 0f : shipVelocity.x), dir.y * speed + (shipVelocity == null ? 0f : shipVelocity.y));
		collisionClass = weapon != null ? weapon.getProjectileCollisionClass() : CollisionClass.PROJECTILE_FF;
	}

	public ShipAPI getSource() { return source; }
	public WeaponAPI getWeapon() { return weapon; }
	public WeaponSpecAPI getWeaponSpec() { return spec; }
	public String getProjectileSpecId() { return spec.projectileId; }
	public DamageAPI getDamage() { return damage; }
	public float getDamageAmount() { return damage.getDamage(); }
	public void setDamageAmount(float amount) { damage.setDamage(amount); }
	public float getBaseDamageAmount() { return damage.getBaseDamage(); }
	public DamageType getDamageType() { return damage.getType(); }
	public float getEmpAmount() { return emp; }
	public CombatEntityAPI getDamageTarget() { return damageTarget; }
	public boolean didDamage() { return didDamage; }
	public boolean isFading() { return speed > 0f && elapsed > range / speed; }
	public boolean isFromMissile() { return false; }
	public float getElapsed() { return elapsed; }
	public Vector2f getSpawnLocation() { return spawn; }
	public boolean isExpired() { return expired; }
	public void setExpired() { expired = true; }
	public com.fs.starfarer.api.loading.ProjectileSpecAPI getProjectileSpec() { return new com.fs.starfarer.loading.ProjectileSpec(spec); }
	public float getMoveSpeed() { return speed; }
	public void addDamagedAlready(CombatEntityAPI entity) { if (entity != null) damagedAlready.add(entity); }

	protected float maxFlightTime() { return speed <= 0f ? 0f : range * 1.1f / speed; }
	protected void steer(float amount, CombatEngine engine) {}

	public void advance(float amount, CombatEngine engine) {
		if (expired) return;
		elapsed += amount;
		steer(amount, engine);
		Vector2f from = new Vector2f(location);
		location.x += velocity.x * amount; location.y += velocity.y * amount;
		if (collisionClass != CollisionClass.NONE) {
			Ship hit = null; Vector2f point = null; float best = Float.MAX_VALUE;
			// Only ships are checked for hits in this stub, so shots pass through missiles and
			// asteroids, which projectiles in the game can strike.
			for (ShipAPI s : engine.getShips()) {
				if (damagedAlready.contains(s) || s == source || s.getOwner() == owner || s.isHulk() || !s.isAlive() || s.isPhased() || s.getCollisionClass() == CollisionClass.NONE) continue;
				float r = s.getShield() != null && s.getShield().isOn() ? Math.max(s.getCollisionRadius(), s.getShield().getRadius()) : s.getCollisionRadius();
				Vector2f p = closest(from, location, s.getLocation());
				float d = Misc.getDistance(p, s.getLocation());
				if (d <= r && Misc.getDistance(from, p) < best) { best = Misc.getDistance(from, p); hit = (Ship) s; point = p; }
			}
			if (hit != null) {
				location.set(point);
				ApplyDamageResult r = engine.applyDamage(this, hit, point, damage.copy(), emp, false, source);
				if (weapon != null) weapon.hit(r);
				didDamage = true; damageTarget = hit;
				if (onHit != null) onHit.onHit(this, hit, point, r.shieldHit, r, engine);
				expired = true; // after its on-hit effect: isExpired() there means a shot that faded out, not this hit
				return;
			}
		}
		if (elapsed > maxFlightTime()) expired = true;
	}
	static Vector2f closest(Vector2f a, Vector2f b, Vector2f p) {
		float dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
		float t = len <= 0f ? 0f : Math.max(0f, Math.min(1f, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len));
		return new Vector2f(a.x + dx * t, a.y + dy * t);
	}
}
