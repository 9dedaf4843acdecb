// Part of the stand-in game (Starsector): a missile. Its AI (picked by the mod plugins) steers it, or, with none, the
// game's guided missile AI turns it toward its target; it has hitpoints and fizzles out after its flight time.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.systems.EngineController;
import com.fs.starfarer.combat.systems.ShipStats;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.WeaponSpec;
import org.lwjgl.util.vector.Vector2f;

public class Missile extends Projectile implements MissileAPI {
	private MissileAIPlugin ai;
	private final com.fs.starfarer.combat.ai.GuidedMissileAIImpl guided = new com.fs.starfarer.combat.ai.GuidedMissileAIImpl(this);
	private boolean flamedOut, noMineFFConcerns;
	private float maxFlightOverride = -1f, eccmChance;
	private int empResistance;
	private final ShipStats engineStats = new ShipStats(null, null);
	private final EngineController engines = new EngineController(1);
	public ProximityExplosionEffect proximity;
	// a mine (tagged "mine") arms after MINE_ARM seconds, then explodes when an enemy ship comes within MINE_TRIGGER of
	// it or its flight time is up, in a MINE_RADIUS explosion of its damage (its spec's explosion effect called then)
	public static final float MINE_ARM = 0.5f, MINE_TRIGGER = 100f, MINE_RADIUS = 150f;

	public Missile(ShipAPI source, Weapon weapon, WeaponSpec spec, Vector2f point, float angle, Vector2f shipVelocity, OnHitEffectPlugin onHit) {
		super(source, weapon, spec, point, angle, shipVelocity, onHit);
		if (source != null) speed = source.getMutableStats().getMissileMaxSpeedBonus().computeEffective(spec.speed);
		// Missile hitpoints start from a fixed 100 here, scaled by the source's missile health
		// bonus, rather than from the projectile spec's own hitpoints as in the game.
		maxHitpoints = hitpoints = source == null ? 100f : source.getMutableStats().getMissileHealthBonus().computeEffective(100f);
		radius = 10f;
		engineStats.getMaxSpeed().setBaseValue(speed);
		engineStats.getDeceleration().setBaseValue(speed);
	}

	public MissileAIPlugin getMissileAI() { return ai; }
	public void setMissileAI(MissileAIPlugin ai) { this.ai = ai; }
	public Object getAI() { return ai != null ? ai : guided; }
	public boolean isFizzling() { return flamedOut || engines.isFlamedOut() || elapsed > getMaxFlightTime(); }
	public boolean isFlare() { return spec.hasTag("flare"); }
	public float getFlightTime() { return elapsed; }
	public float getMaxFlightTime() { return maxFlightOverride >= 0f ? maxFlightOverride : speed <= 0f ? 0f : range / speed; }
	public float getMaxSpeed() { return engineStats.getMaxSpeed().getModifiedValue(); }
	public void setFlightTime(float flightTime) { elapsed = flightTime; }
	public void setMaxFlightTime(float maxFlightTime) { maxFlightOverride = maxFlightTime; }
	public ShipStats getEngineStats() { return engineStats; }
	public EngineController getEngineController() { return engines; }
	public void setEmpResistance(int empResistance) { this.empResistance = empResistance; }
	public void setEccmChanceOverride(float chance) { eccmChance = chance; }
	public boolean isMine() { return spec.hasTag("mine"); }
	public boolean isMinePrimed() { return isMine() && elapsed >= Math.min(MINE_ARM, getMaxFlightTime()); }
	/**
	 * Empty in this stub, so the missile never fades from view, unlike the game's missiles.
	 */
	public void fadeOutThenIn(float duration) {}
	public void setNoMineFFConcerns(boolean noMineFFConcerns) { this.noMineFFConcerns = noMineFFConcerns; }
	public void flameOut() { flamedOut = true; }
	// commands an AI gives this frame: turns at 120 degrees a second, accelerate flies at full speed along the facing
	private final java.util.EnumSet<ShipCommand> commands = java.util.EnumSet.noneOf(ShipCommand.class);
	public void giveCommand(ShipCommand command) { commands.add(command); }
	private void applyCommands(float amount) {
		// Unlike the game, the turn rate here is fixed rather than read from the missile's engine
		// stats, so turning ignores any turn-rate modifiers.
		float turn = 120f * amount;
		if (commands.contains(ShipCommand.TURN_LEFT)) facing = Misc.normalizeAngle(facing + turn);
		if (commands.contains(ShipCommand.TURN_RIGHT)) facing = Misc.normalizeAngle(facing - turn);
		if (commands.contains(ShipCommand.ACCELERATE)) { Vector2f d = Misc.getUnitVectorAtDegreeAngle(facing); velocity.set(d.x * getMaxSpeed(), d.y * getMaxSpeed()); }
		commands.clear();
	}
	protected float maxFlightTime() { return getMaxFlightTime() + 1f; }

	protected void steer(float amount, CombatEngine engine) {
		if (isFizzling()) return;
		if (ai != null) { ai.advance(amount); applyCommands(amount); return; }
		guided.advance(amount);
	}

	@Override public void advance(float amount, CombatEngine engine) {
		if (!isMine()) { super.advance(amount, engine); return; }
		if (expired) return;
		elapsed += amount;
		location.x += velocity.x * amount; location.y += velocity.y * amount;
		float v = velocity.length(), slow = engineStats.getDeceleration().getModifiedValue() * amount;
		if (v > 0f) velocity.scale(Math.max(0f, v - slow) / v);
		if (!isMinePrimed()) return;
		boolean trigger = elapsed >= getMaxFlightTime();
		for (ShipAPI s : engine.getShips()) if (!trigger && s.getOwner() != owner && s.getOwner() <= 1 && s.isAlive() && !s.isHulk() && !s.isPhased() && Misc.getDistance(location, s.getLocation()) - s.getCollisionRadius() <= MINE_TRIGGER) trigger = true;
		if (!trigger) return;
		expired = true;
		DamagingExplosionSpec es = new DamagingExplosionSpec(0.1f, MINE_RADIUS, MINE_RADIUS / 2f, damage.getBaseDamage(), damage.getBaseDamage() / 2f, CollisionClass.PROJECTILE_NO_FF, CollisionClass.PROJECTILE_FIGHTER, 0f, 0f, 0f, 0, null, null);
		es.setDamageType(damage.getType());
		Explosion e = new Explosion(es, source, location, false);
		e.getDamage().getModifier().applyMods(damage.getModifier());
		for (CombatEntityAPI c : damagedAlready) e.addDamagedAlready(c);
		engine.addEntity(e);
		engine.event(this, "mine exploded");
		if (proximity != null) proximity.onExplosion(e, this);
	}
	public String toString() { return spec.id + " missile"; }
	private final com.fs.starfarer.graphics.Sprite sprite = new com.fs.starfarer.graphics.Sprite("missile");
	public com.fs.starfarer.api.graphics.SpriteAPI getSpriteAPI() { return sprite; }
}
