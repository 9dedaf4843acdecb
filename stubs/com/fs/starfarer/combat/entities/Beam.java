// Part of the stand-in game (Starsector): a beam while its weapon fires: it reaches to the first enemy ship on its
// line within range and deals its damage per second there each frame (soft flux on shields).
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.WeaponEffectPluginWithInit;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.systems.Damage;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.WeaponSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class Beam implements BeamAPI {
	private final Weapon weapon;
	private final Damage damage;
	private final Vector2f from = new Vector2f(), to = new Vector2f();
	private CombatEntityAPI target;
	private float width = 10f, length, lengthPrev, brightness;
	private Color core = Color.WHITE, fringe = Color.WHITE;
	private CombatEngine engine;
	public final BeamEffectPlugin effect; // made for each beam, as the game does (one a burst)

	public Beam(Weapon weapon) {
		this.weapon = weapon;
		effect = (BeamEffectPlugin) StarfarerSettings.createScript(((WeaponSpec) weapon.getSpec()).beamEffect);
		if (effect instanceof WeaponEffectPluginWithInit) ((WeaponEffectPluginWithInit) effect).init(weapon);
		damage = new Damage(weapon.getDamage(), weapon.getDamageType(), weapon.getShip().getMutableStats());
		damage.setSoftFlux(true);
	}

	public ShipAPI getSource() { return weapon.getShip(); }
	public WeaponAPI getWeapon() { return weapon; }
	public DamageAPI getDamage() { return damage; }
	public CombatEntityAPI getDamageTarget() { return target; }
	public Vector2f getFrom() { return from; }
	public Vector2f getTo() { return to; }
	public float getLength() { return length; }
	public float getLengthPrevFrame() { return lengthPrev; }
	public float getBrightness() { return brightness; }
	public float getWidth() { return width; }
	public void setWidth(float width) { this.width = width; }
	public Color getCoreColor() { return core; }
	public void setCoreColor(Color color) { core = color; }
	public Color getFringeColor() { return fringe; }
	public void setFringeColor(Color color) { fringe = color; }

	public void advance(float amount, CombatEngine engine, float range, float angle) {
		this.engine = engine;
		lengthPrev = length;
		brightness = weapon.getChargeLevel();
		from.set(weapon.getLocation());
		Vector2f dir = Misc.getUnitVectorAtDegreeAngle(angle);
		target = null;
		float best = range;
		// Only ships are searched as targets in this stub, so the beam passes through missiles and
		// asteroids, which beams in the game can hit.
		for (ShipAPI s : engine.getShips()) {
			if (s.getOwner() == weapon.getShip().getOwner() || s.isHulk() || !s.isAlive() || s.isPhased()) continue;
			float px = s.getLocation().x - from.x, py = s.getLocation().y - from.y, along = px * dir.x + py * dir.y;
			float off = Math.abs(px * dir.y - py * dir.x), r = s.getCollisionRadius();
			if (along < 0f || off > r) continue;
			float hit = Math.max(0f, along - (float) Math.sqrt(r * r - off * off));
			if (hit <= best) { best = hit; target = s; }
		}
		length = best;
		to.set(from.x + dir.x * best, from.y + dir.y * best);
		if (target != null) {
			damage.setDamage(weapon.getDamage());
			damage.setDpsDuration(amount);
			weapon.hit(engine.applyDamage(this, target, new Vector2f(to), damage.copy(), weapon.getSpec() == null ? 0f : ((com.fs.starfarer.loading.WeaponSpec) weapon.getSpec()).emp * amount, false, weapon.getShip()));
		}
		if (effect != null) effect.advance(amount, engine, this);
	}
	// moves the beam to start at from along angle, keeping its length
	public void place(Vector2f from, float angle) { this.from.set(from); Vector2f d = Misc.getUnitVectorAtDegreeAngle(angle); to.set(from.x + d.x * length, from.y + d.y * length); }
	public void stop() { if (engine != null) engine.getBeams().remove(this); }
}
