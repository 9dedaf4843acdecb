// Stand-in for com.fs.starfarer.api.loading.WeaponSlotAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import org.lwjgl.util.vector.Vector2f;

public interface WeaponSlotAPI {
	String getId();
	WeaponType getWeaponType();
	WeaponSize getSlotSize();
	Vector2f getLocation();
	float getAngle();
	float getArc();
	boolean isBuiltIn();
	boolean isDecorative();
	boolean isSystemSlot();
	boolean isHardpoint();
	Vector2f computePosition(ShipAPI ship);
}
