// Part of the stand-in game (Starsector): what every combat entity holds (place, motion, side, size, hitpoints,
// custom data), shared by ships, projectiles and the entities of layered rendering plugins.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import java.util.LinkedHashMap;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

/**
 * Keeps the state shared by combat entities in plain fields. The owner starts at 100, so the AIs'
 * owner > 1 checks leave an unassigned entity out of either side.
 */
public abstract class BaseEntity implements CombatEntityAPI {
	protected final Vector2f location = new Vector2f(), velocity = new Vector2f();
	protected float facing, angularVelocity, radius, mass, hitpoints, maxHitpoints;
	protected int owner = 100;
	protected CollisionClass collisionClass = CollisionClass.NONE;
	protected final Map<String, Object> customData = new LinkedHashMap<>();

	public Vector2f getLocation() { return location; }
	public Vector2f getVelocity() { return velocity; }
	public float getFacing() { return facing; }
	public void setFacing(float facing) { this.facing = facing; }
	public float getAngularVelocity() { return angularVelocity; }
	public void setAngularVelocity(float v) { angularVelocity = v; }
	public int getOwner() { return owner; }
	public void setOwner(int owner) { this.owner = owner; }
	public float getCollisionRadius() { return radius; }
	public CollisionClass getCollisionClass() { return collisionClass; }
	public void setCollisionClass(CollisionClass c) { collisionClass = c; }
	public float getHitpoints() { return hitpoints; }
	public float getMaxHitpoints() { return maxHitpoints; }
	public void setHitpoints(float hp) { hitpoints = hp; }
	public float getMass() { return mass; }
	public void setMass(float mass) { this.mass = mass; }
	public ShieldAPI getShield() { return null; }
	public Object getAI() { return null; }
	public Map<String, Object> getCustomData() { return customData; }
	public void setCustomData(String key, Object data) { customData.put(key, data); }
}
