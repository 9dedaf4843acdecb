// Part of the stand-in game (Starsector): a damaging explosion (DamagingExplosionSpec). Spawned as a projectile that
// stays where it is; in its first frame it damages each ship and missile within its radius (full damage in the core,
// falling to the minimum at the edge; not its own side's for PROJECTILE_NO_FF, not its source unless allowed, not
// those already damaged), calls the spec's on-hit effect for each hit, and is gone.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.systems.ApplyDamageResult;
import com.fs.starfarer.combat.systems.Damage;
import com.fs.starfarer.loading.WeaponSpec;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class Explosion extends Projectile {
	public final DamagingExplosionSpec explosionSpec;
	private final boolean canDamageSource;

	public Explosion(DamagingExplosionSpec es, ShipAPI source, Vector2f loc, boolean canDamageSource) {
		super(source, null, spec(es), loc, 0f, null, null);
		explosionSpec = es;
		this.canDamageSource = canDamageSource;
		radius = es.getRadius();
		collisionClass = es.getCollisionClass();
	}
	private static WeaponSpec spec(DamagingExplosionSpec es) {
		WeaponSpec s = new WeaponSpec("explosion");
		s.damage = es.getMaxDamage(); s.damageType = es.getDamageType(); s.speed = 0f; s.range = es.getRadius(); s.projectileId = null;
		return s;
	}

	@Override public void advance(float amount, CombatEngine engine) {
		if (expired) return;
		expired = true;
		List<CombatEntityAPI> targets = new ArrayList<>(engine.getShips());
		targets.addAll(engine.getMissiles());
		for (CombatEntityAPI t : targets) {
			if (damagedAlready.contains(t) || t.getCollisionClass() == CollisionClass.NONE || (t == source && !canDamageSource)) continue;
			if (t instanceof ShipAPI && (((ShipAPI) t).isHulk() || ((ShipAPI) t).isPhased())) continue;
			if (t != source && t.getOwner() == owner && collisionClass == CollisionClass.PROJECTILE_NO_FF) continue;
			float dist = Misc.getDistance(location, t.getLocation()) - t.getCollisionRadius();
			if (dist > radius) continue;
			Vector2f point = dist <= 0f ? new Vector2f(t.getLocation()) : Misc.getUnitVector(t.getLocation(), location);
			if (dist > 0f) { point.scale(t.getCollisionRadius()); Vector2f.add(point, t.getLocation(), point); }
			Damage d = damage.copy();
			d.setDamage(explosionSpec.getDamageAt(Math.max(0f, dist)));
			if (d.getDamage() <= 0f && explosionSpec.getEffect() == null) continue;
			damagedAlready.add(t);
			ApplyDamageResult r = engine.applyDamage(this, t, point, d, emp, false, source);
			engine.event(t, String.format("caught in an explosion (r %.0f, %s %.0f): %.0f to shields, %.0f to armor, %.0f to hull", radius, d.getType(), d.getDamage(), r.toShields + 0f, r.toArmor + 0f, r.toHull + 0f)); // + 0f: no "-0"
			didDamage = true;
			if (explosionSpec.getEffect() != null) explosionSpec.getEffect().onHit(this, t, point, r.shieldHit, r, engine);
		}
	}
}
