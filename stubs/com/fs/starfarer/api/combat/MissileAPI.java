// Stand-in for com.fs.starfarer.api.combat.MissileAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface MissileAPI extends DamagingProjectileAPI {
	MissileAIPlugin getMissileAI();
	void setMissileAI(MissileAIPlugin ai);
	boolean isFizzling();
	boolean isFlare();
	float getFlightTime();
	float getMaxFlightTime();
	float getMaxSpeed();
	void flameOut();
	void giveCommand(ShipCommand command);
	void setFlightTime(float flightTime);
	void setMaxFlightTime(float maxFlightTime);
	MutableShipStatsAPI getEngineStats();
	ShipEngineControllerAPI getEngineController();
	void setEmpResistance(int empResistance);
	void setEccmChanceOverride(float chance);
	boolean isMinePrimed();
	void fadeOutThenIn(float duration);
	void setNoMineFFConcerns(boolean noMineFFConcerns);
	com.fs.starfarer.api.graphics.SpriteAPI getSpriteAPI();
}
