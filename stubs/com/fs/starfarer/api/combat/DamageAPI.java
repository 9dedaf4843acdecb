// Stand-in for com.fs.starfarer.api.combat.DamageAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface DamageAPI {
	float getBaseDamage();
	void setDamage(float damage);
	float getDamage();
	DamageType getType();
	void setType(DamageType type);
	MutableStat getModifier();
	MutableShipStatsAPI getStats();
	void setStats(MutableShipStatsAPI stats);
	boolean isDps();
	float getDpsDuration();
	boolean isSoftFlux();
	boolean isForceHardFlux();
	float getFluxComponent();
	void setFluxComponent(float fluxComponent);
}
