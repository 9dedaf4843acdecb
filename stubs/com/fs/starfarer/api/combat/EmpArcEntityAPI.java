// Stand-in for com.fs.starfarer.api.combat.EmpArcEntityAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface EmpArcEntityAPI extends CombatEntityAPI {
	void setCoreWidthOverride(float width);
	void setSingleFlickerMode();
}
