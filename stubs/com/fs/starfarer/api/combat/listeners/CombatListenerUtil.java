// Stand-in for com.fs.starfarer.api.combat.listeners.CombatListenerUtil from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.ShipAPI;
import org.lwjgl.util.vector.Vector2f;

public class CombatListenerUtil {
	// asks each of the ship's hull-damage listeners; true when one of them took the damage on itself
	public static boolean notifyAboutToTakeHullDamage(ShipAPI ship, Object param, Vector2f point, float damageAmount) {
		boolean taken = false;
		for (HullDamageAboutToBeTakenListener l : ship.getListeners(HullDamageAboutToBeTakenListener.class)) {
			if (l.notifyAboutToTakeHullDamage(param, ship, point, damageAmount)) taken = true;
		}
		return taken;
	}
}
