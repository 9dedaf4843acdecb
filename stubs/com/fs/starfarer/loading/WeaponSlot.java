// Part of the stand-in game (Starsector): a weapon slot of a hull: id, type, size, mount point and arc.
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import org.lwjgl.util.vector.Vector2f;

public class WeaponSlot implements WeaponSlotAPI {
	public final String id;
	public WeaponType type;
	public WeaponSize size;
	public final Vector2f location;
	public float angle, arc;
	public boolean builtIn, decorative, systemSlot;

	public WeaponSlot(String id, WeaponType type, WeaponSize size, float forward, float angle, float arc) { this.id = id; this.type = type; this.size = size; this.location = new Vector2f(forward, 0f); this.angle = angle; this.arc = arc; }

	public String getId() { return id; }
	public WeaponType getWeaponType() { return type; }
	public WeaponSize getSlotSize() { return size; }
	public Vector2f getLocation() { return location; }
	public float getAngle() { return angle; }
	public float getArc() { return arc; }
	public boolean isBuiltIn() { return builtIn; }
	public boolean isDecorative() { return decorative; }
	public boolean isSystemSlot() { return systemSlot; }
	public boolean hardpoint;
	public boolean isHardpoint() { return hardpoint; }
	// the slot's place in the world: its location (ship coordinates) turned with the ship's facing
	public Vector2f computePosition(ShipAPI ship) {
		double a = Math.toRadians(ship.getFacing());
		return new Vector2f(ship.getLocation().x + (float) (location.x * Math.cos(a) - location.y * Math.sin(a)), ship.getLocation().y + (float) (location.x * Math.sin(a) + location.y * Math.cos(a)));
	}
}
