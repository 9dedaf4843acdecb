// Stand-in for com.fs.starfarer.api.combat.CombatEntityAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public interface CombatEntityAPI {
	Vector2f getLocation();
	Vector2f getVelocity();
	float getFacing();
	void setFacing(float facing);
	float getAngularVelocity();
	void setAngularVelocity(float angVel);
	int getOwner();
	void setOwner(int owner);
	float getCollisionRadius();
	CollisionClass getCollisionClass();
	void setCollisionClass(CollisionClass collisionClass);
	float getHitpoints();
	float getMaxHitpoints();
	void setHitpoints(float hitpoints);
	float getMass();
	void setMass(float mass);
	ShieldAPI getShield();
	Object getAI();
	boolean isExpired();
	Map<String, Object> getCustomData();
	void setCustomData(String key, Object data);
}
