// Stand-in for com.fs.starfarer.api.combat.CombatUIAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface CombatUIAPI {
	boolean isShowingCommandUI();
	ShipAPI getMainTargetReticleTarget();
}
