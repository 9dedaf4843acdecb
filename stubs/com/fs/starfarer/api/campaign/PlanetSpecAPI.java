// Stand-in for com.fs.starfarer.api.campaign.PlanetSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface PlanetSpecAPI {
	String getPlanetType();
	String getName();
	String getAOrAn();
	boolean isStar();
	boolean isGasGiant();
}
