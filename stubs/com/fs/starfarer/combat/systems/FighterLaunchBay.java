// Part of the stand-in game (Starsector): a carrier's launch bay. At the battle's start it launches its wing's fighters
// at once; a lost fighter is replaced after the refit time (base REFIT_TIME, times the carrier's fighter refit time
// mult, over the replacement rate; at once while fast replacements are left). Each replacement lowers the rate (not
// under the setting minFighterReplacementRate); a full wing brings it back up. Each fighter launched gets the
// carrier's hull mods' fighter effects (applyEffectsToFighterSpawnedByShip).
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.fleet.FleetMember;
import com.fs.starfarer.refit.HullModRules;
import org.lwjgl.util.vector.Vector2f;

public class FighterLaunchBay implements FighterLaunchBayAPI {
	public static final float REFIT_TIME = 10f, RATE_LOSS = 0.1f, RATE_GAIN = 0.02f;
	public final Ship carrier;
	public final FighterWing wing;
	private float rate = 1f, timer;
	private int fast;
	private boolean launched;

	public FighterLaunchBay(Ship carrier, FighterWingSpecAPI spec) { this.carrier = carrier; this.wing = spec == null ? null : new FighterWing(this, spec); }

	public FighterWingAPI getWing() { return wing; }
	public WeaponSlotAPI getWeaponSlot() { return null; }
	public float getCurrRate() { return rate; }
	public void setCurrRate(float rate) { this.rate = Math.max(0f, Math.min(1f, rate)); }
	public int getFastReplacements() { return fast; }
	public void setFastReplacements(int fast) { this.fast = fast; }
	public void makeCurrentIntervalFast() { timer = Math.max(timer, refitTime()); }
	public float refitTime() { return REFIT_TIME * carrier.getMutableStats().getFighterRefitTimeMult().getModifiedValue() / Math.max(0.05f, rate); }

	public void advance(float amount) {
		if (wing == null || !carrier.isAlive() || carrier.isPullBackFighters()) return;
		int alive = wing.getWingMembers().size(), need = wing.spec.getNumFighters();
		if (!launched) { launched = true; for (int i = alive; i < need; i++) launch(); return; }
		if (alive >= need) { timer = 0f; setCurrRate(rate + RATE_GAIN * amount); return; }
		timer += amount;
		if (fast > 0 || timer >= refitTime()) {
			if (fast > 0) fast--;
			timer = 0f;
			launch();
			setCurrRate(Math.max(Global.getSettings().getFloat("minFighterReplacementRate"), rate - RATE_LOSS));
		}
	}

	private void launch() {
		Vector2f loc = new Vector2f(carrier.getLocation());
		Ship fighter = carrier.engine.spawnShip(new FleetMember(wing.spec.getVariant()), carrier.getOwner(), loc, carrier.getFacing());
		fighter.setWing(wing);
		wing.members.add(fighter);
		HullModRules.applyToFighter(fighter, carrier);
		carrier.event("launched " + fighter.getHullSpec().getHullId() + " of wing " + wing.getWingId());
	}
	// fighters land at the carrier's center
	public Vector2f getLandingLocation(ShipAPI fighter) { return new Vector2f(carrier.getLocation()); }
	// a landed fighter leaves the battle; the bay replaces it as a lost one
	public void land(ShipAPI fighter) { if (wing != null) wing.members.remove(fighter); carrier.engine.removeEntity(fighter); }
}
