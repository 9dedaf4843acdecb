// Part of the stand-in game (Starsector): one hit's damage: base amount times the modifier the listeners change.
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;

public class Damage implements DamageAPI {
	private float base, dpsDuration, fluxComponent;
	private DamageType type;
	private final MutableStat modifier = new MutableStat(1f);
	private MutableShipStatsAPI stats;
	private boolean softFlux, forceHardFlux;

	public Damage(float base, DamageType type, MutableShipStatsAPI stats) { this.base = base; this.type = type; this.stats = stats; }
	public Damage copy() {
		Damage d = new Damage(base, type, stats);
		d.modifier.applyMods(modifier); d.dpsDuration = dpsDuration; d.softFlux = softFlux; d.forceHardFlux = forceHardFlux; d.fluxComponent = fluxComponent;
		return d;
	}

	public float getBaseDamage() { return base; }
	public void setDamage(float damage) { base = damage; }
	public float getDamage() { return base * modifier.getModifiedValue(); }
	public DamageType getType() { return type; }
	public void setType(DamageType type) { this.type = type; }
	public MutableStat getModifier() { return modifier; }
	public MutableShipStatsAPI getStats() { return stats; }
	public void setStats(MutableShipStatsAPI stats) { this.stats = stats; }
	public boolean isDps() { return dpsDuration > 0f; }
	public float getDpsDuration() { return dpsDuration; }
	public void setDpsDuration(float d) { dpsDuration = d; }
	public boolean isSoftFlux() { return softFlux; }
	public void setSoftFlux(boolean softFlux) { this.softFlux = softFlux; }
	public boolean isForceHardFlux() { return forceHardFlux; }
	public void setForceHardFlux(boolean forceHardFlux) { this.forceHardFlux = forceHardFlux; }
	public float getFluxComponent() { return fluxComponent; }
	public void setFluxComponent(float fluxComponent) { this.fluxComponent = fluxComponent; }
}
