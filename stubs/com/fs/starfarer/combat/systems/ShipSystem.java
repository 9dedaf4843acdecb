// Part of the stand-in game (Starsector): a ship system (or phase cloak) at run time. Used, it charges up (IN), stays
// active (ACTIVE), charges down (OUT) and cools down (COOLDOWN), calling its stats script's apply with the state and
// effect level each frame while on, and unapply when it goes off. Uses, regen and flux per use come from its spec.
// Its AI script (spec aiScript), on a ship with an AI, is inited on the first frame and decides each frame after.
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.PhaseCloakSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemSpecAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript.State;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.ShipSystemSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.DynamicStats;
import java.util.ArrayList;
import java.util.List;

public class ShipSystem implements ShipSystemAPI, PhaseCloakSystemAPI {
	private final Ship ship;
	public final ShipSystemSpec spec;
	public final ShipSystemStatsScript script;
	public final ShipSystemAIScript ai;
	private boolean aiInited, report;
	private SystemState state = SystemState.IDLE;
	private float time, effectLevel, cooldownRemaining, regen;
	private int ammo;
	public int uses;

	public ShipSystem(Ship ship, ShipSystemSpec spec) {
		this.ship = ship; this.spec = spec;
		script = (ShipSystemStatsScript) StarfarerSettings.createScript(spec.statsScript);
		ai = (ShipSystemAIScript) StarfarerSettings.createScript(spec.aiScript);
		ammo = getMaxAmmo();
	}

	public String getId() { return spec.id; }
	public String getDisplayName() { return spec.name; }
	public SystemState getState() { return state; }
	public boolean isActive() { return state == SystemState.IN || state == SystemState.ACTIVE || state == SystemState.OUT; }
	public boolean isOn() { return isActive(); }
	public boolean isStateActive() { return state == SystemState.ACTIVE; }
	public boolean isChargeup() { return state == SystemState.IN; }
	public boolean isChargedown() { return state == SystemState.OUT; }
	public boolean isCoolingDown() { return state == SystemState.COOLDOWN; }
	public boolean isOutOfAmmo() { return getMaxAmmo() >= 0 && ammo <= 0; }
	public float getEffectLevel() { return effectLevel; }
	public float getCooldownRemaining() { return Math.max(0f, cooldownRemaining); }
	public void setCooldownRemaining(float remaining) { cooldownRemaining = remaining; if (remaining > 0f && state == SystemState.IDLE) state = SystemState.COOLDOWN; }
	public float getCooldown() { return ship.getMutableStats().getSystemCooldownBonus().computeEffective(spec.cooldown); }
	public int getAmmo() { return ammo; }
	public void setAmmo(int ammo) { this.ammo = ammo; }
	public int getMaxAmmo() {
		int o = script == null ? -1 : script.getUsesOverride(ship);
		return o >= 0 ? o : spec.maxUses < 0 ? -1 : Math.round(ship.getMutableStats().getSystemUsesBonus().computeEffective(spec.maxUses)); }
	public float getChargeActiveDur() { return spec.active; }
	public float getChargeUpDur() { return spec.chargeUp; }
	public ShipSystemSpecAPI getSpecAPI() { return spec; }
	public float getAmmoPerSecond() { return spec.regen; }
	public float getAmmoReloadProgress() { return regen; }

	// the system AI's frame: inited once (the ship complete), then asked to decide with the ship's target
	public void advanceAI(float amount) {
		if (ai == null) return;
		if (!aiInited) { aiInited = true; ai.init(ship, this, ship.getAIFlags(), ship.engine); }
		ai.advance(amount, null, null, ship.getShipTarget());
	}
	// what the system shows while on: its status lines, its info text and the stat modifiers it holds
	public String describe() {
		List<String> l = new ArrayList<>();
		if (script != null) {
			State st = isActive() ? State.valueOf(state.name()) : State.IDLE;
			for (int i = 0; i < 10; i++) { ShipSystemStatsScript.StatusData d = script.getStatusData(i, st, effectLevel); if (d != null) l.add("\"" + d.text + "\"" + (d.isDebuff ? " (debuff)" : "")); }
			String info = script.getInfoText(this, ship);
			if (info != null) l.add("info \"" + info + "\"");
		}
		if (ship.getMutableStats() instanceof ShipStats st) st.eachMod((n, mod) -> { if (spec.id.equals(mod.source)) l.add(n + " " + DynamicStats.show(mod)); });
		return String.join(", ", l);
	}

	public boolean canUse() {
		return state == SystemState.IDLE && !isOutOfAmmo() && !ship.getFluxTracker().isOverloadedOrVenting() && !ship.isHulk()
				&& (script == null || script.isUsable(this, ship))
				&& ship.getFluxTracker().getCurrFlux() + spec.fluxPerUse <= ship.getFluxTracker().getMaxFlux();
	}
	// a use: starts the system (or, for a toggle that is on, turns it off); false if it could not
	public boolean activate() {
		if (spec.toggle && (state == SystemState.IN || state == SystemState.ACTIVE)) { deactivate(); return true; }
		if (!canUse()) return false;
		ship.getFluxTracker().increaseFlux(spec.fluxPerUse, true);
		if (getMaxAmmo() >= 0) ammo--;
		uses++;
		setState(SystemState.IN, 0f);
		return true;
	}
	// a script that runs while idle (runScriptWhileIdle) is applied in every state, at effect level 0 when off
	private void applyWhileIdle() { if (script != null && spec.runScriptWhileIdle) script.apply(ship.getMutableStats(), spec.id, State.valueOf(state.name()), 0f); }
	public void deactivate() { if (state == SystemState.IN || state == SystemState.ACTIVE) setState(SystemState.OUT, spec.chargeDown * (1f - effectLevel)); }
	public void forceState(SystemState s, float progress) {
		float dur = s == SystemState.IN ? spec.chargeUp : s == SystemState.ACTIVE ? spec.active : s == SystemState.OUT ? spec.chargeDown : 0f;
		if (s == SystemState.COOLDOWN) cooldownRemaining = getCooldown() * (1f - progress);
		setState(s, dur * progress);
	}
	private void setState(SystemState s, float t) {
		if (s != state) ship.event("system " + spec.id + " " + state + " -> " + s + (s == SystemState.IN && ai != null ? " (used, its AI " + ai.getClass().getSimpleName() + ")" : ""));
		report |= s == SystemState.ACTIVE && s != state;
		state = s; time = t;
	}

	public void advance(float amount) {
		if (getMaxAmmo() >= 0 && ammo < getMaxAmmo() && spec.regen > 0f) {
			regen += amount * spec.regen * ship.getMutableStats().getSystemRegenBonus().computeEffective(1f);
			while (regen >= 1f && ammo < getMaxAmmo()) { ammo++; regen -= 1f; }
		}
		time += amount;
		switch (state) {
			case IN -> { effectLevel = spec.chargeUp <= 0f ? 1f : Math.min(1f, time / spec.chargeUp); if (time >= spec.chargeUp) setState(SystemState.ACTIVE, 0f); }
			case ACTIVE -> {
				effectLevel = 1f;
				if (spec.fluxPerSecond > 0f && !ship.getFluxTracker().increaseFlux(spec.fluxPerSecond * amount, true)) deactivate();
				else if (!spec.toggle && time >= spec.active) setState(SystemState.OUT, 0f);
			}
			case OUT -> {
				effectLevel = spec.chargeDown <= 0f ? 0f : Math.max(0f, 1f - time / spec.chargeDown);
				if (time >= spec.chargeDown) {
					effectLevel = 0f;
					if (script != null) script.unapply(ship.getMutableStats(), spec.id);
					cooldownRemaining = getCooldown();
					setState(cooldownRemaining > 0f ? SystemState.COOLDOWN : SystemState.IDLE, 0f);
					return;
				}
			}
			case COOLDOWN -> { cooldownRemaining -= amount; if (cooldownRemaining <= 0f) { cooldownRemaining = 0f; setState(SystemState.IDLE, 0f); } applyWhileIdle(); return; }
			default -> { applyWhileIdle(); return; }
		}
		if (script != null && isActive()) script.apply(ship.getMutableStats(), spec.id, State.valueOf(state.name()), effectLevel);
		if (report) { report = false; ship.event("system " + spec.id + " effect: " + describe()); }
	}
	public void setMinCoilJitterLevel(float minCoilJitterLevel) {}
}
