// Stand-in for com.fs.starfarer.api.combat.listeners.HullDamageAboutToBeTakenListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.ShipAPI;
import org.lwjgl.util.vector.Vector2f;

public interface HullDamageAboutToBeTakenListener {
	boolean notifyAboutToTakeHullDamage(Object param, ShipAPI ship, Vector2f point, float damageAmount);
}
