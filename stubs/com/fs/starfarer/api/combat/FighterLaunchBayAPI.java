// Stand-in for com.fs.starfarer.api.combat.FighterLaunchBayAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

public interface FighterLaunchBayAPI {
	FighterWingAPI getWing();
	WeaponSlotAPI getWeaponSlot();
	float getCurrRate();
	void setCurrRate(float rate);
	int getFastReplacements();
	void setFastReplacements(int fastReplacements);
	void makeCurrentIntervalFast();
	void land(ShipAPI fighter);
	Vector2f getLandingLocation(ShipAPI fighter);
}
