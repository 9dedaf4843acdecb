// Stand-in for com.fs.starfarer.api.combat.ShieldSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface ShieldSpecAPI {
	float getArc();
	float getFluxPerDamageAbsorbed();
	float getCenterX();
	float getCenterY();
}
