// Stand-in for com.fs.starfarer.api.combat.ShipSystemSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface ShipSystemSpecAPI {
	String getId();
	String getName();
	float getRange(MutableShipStatsAPI stats);
	boolean isPhaseCloak();
	boolean isDissipationAllowed();
	boolean isHardDissipationAllowed();
}
