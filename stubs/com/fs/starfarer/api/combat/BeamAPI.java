// Stand-in for com.fs.starfarer.api.combat.BeamAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface BeamAPI {
	ShipAPI getSource();
	WeaponAPI getWeapon();
	DamageAPI getDamage();
	CombatEntityAPI getDamageTarget();
	Vector2f getFrom();
	Vector2f getTo();
	float getLength();
	float getLengthPrevFrame();
	float getBrightness();
	float getWidth();
	void setWidth(float width);
	java.awt.Color getCoreColor();
	void setCoreColor(java.awt.Color color);
	java.awt.Color getFringeColor();
	void setFringeColor(java.awt.Color color);
}
