// Part of the stand-in game (Starsector): the default ship AI, minimal: it targets the nearest enemy, turns and moves
// toward it until in weapon range (away while its BACK_OFF flag is set), raises shields when an enemy is near and
// flux allows, vents when high on flux with no enemy near, and uses its system when an enemy is in range. Weapons
// fire by themselves at targets in range.
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.Ship;

public class BasicShipAI implements ShipAIPlugin {
	private final ShipAPI ship;
	private final ShipAIConfig config;
	private float doNotFire;

	public BasicShipAI(ShipAPI ship, ShipAIConfig config) { this.ship = ship; this.config = config == null ? new ShipAIConfig() : config; }

	public void setDoNotFireDelay(float amount) { doNotFire = amount; }
	public void forceCircumstanceEvaluation() {}
	public boolean needsRefit() { return false; }
	public ShipwideAIFlags getAIFlags() { return ship.getAIFlags(); }
	public void cancelCurrentManeuver() {}
	public ShipAIConfig getConfig() { return config; }

	public void advance(float amount) {
		if (doNotFire > 0f) { doNotFire -= amount; ship.setHoldFireOneFrame(true); }
		ShipAPI enemy = null; float best = Float.MAX_VALUE;
		for (ShipAPI s : ((Ship) ship).engine.getShips()) {
			if (s.getOwner() == ship.getOwner() || s.getOwner() > 1 || !s.isAlive() || s.isHulk()) continue;
			float d = Misc.getDistance(ship.getLocation(), s.getLocation());
			if (d < best) { best = d; enemy = s; }
		}
		ship.setShipTarget(enemy);
		float range = 0f;
		for (WeaponAPI w : ship.getAllWeapons()) range = Math.max(range, w.getRange());
		if (range <= 0f) range = 500f;
		boolean near = enemy != null && best - enemy.getCollisionRadius() <= range * 1.2f;
		if (ship.getShield() != null) {
			boolean want = near && ship.getFluxLevel() < 0.9f;
			if (want != ship.getShield().isOn()) ship.giveCommand(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK, null, 0);
		}
		if (!near && ship.getFluxLevel() > 0.5f) ship.giveCommand(ShipCommand.VENT_FLUX, null, 0);
		if (near && ship.getSystem() instanceof com.fs.starfarer.combat.systems.ShipSystem && ((com.fs.starfarer.combat.systems.ShipSystem) ship.getSystem()).ai == null && ship.getSystem().getState() == com.fs.starfarer.api.combat.ShipSystemAPI.SystemState.IDLE) ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
		if (enemy == null || ship.isStationModule()) { ship.giveCommand(ShipCommand.DECELERATE, null, 0); return; }
		float want = Misc.getAngleInDegrees(ship.getLocation(), enemy.getLocation());
		float diff = ((want - ship.getFacing()) % 360f + 540f) % 360f - 180f;
		if (Math.abs(diff) > 2f) ship.giveCommand(diff > 0f ? ShipCommand.TURN_LEFT : ShipCommand.TURN_RIGHT, null, 0);
		if (ship.getAIFlags().hasFlag(AIFlags.BACK_OFF)) ship.giveCommand(ShipCommand.ACCELERATE_BACKWARDS, null, 0);
		else if (best - enemy.getCollisionRadius() > range * 0.8f) ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
		else ship.giveCommand(ShipCommand.DECELERATE, null, 0);
	}
}
