// Stand-in for com.fs.starfarer.api.campaign.StarSystemAPI from the game Starsector, written from how jc_sf calls it
// (its members are among those jc_sf's Jc_sf_MovingBaseSystem implements).
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface StarSystemAPI extends LocationAPI {
	PlanetAPI initStar(String id, String type, float radius, float coronaSize);
	PlanetAPI initStar(String id, String type, float radius, float hyperspaceLocationX, float hyperspaceLocationY, float coronaSize);
	SectorEntityToken initNonStarCenter();
	PlanetAPI getStar();
	SectorEntityToken getCenter();
	SectorEntityToken getHyperspaceAnchor();
	void autogenerateHyperspaceJumpPoints(boolean generateEntrancesAtGasGiants, boolean generateFringeJumpPoint);
	void setLightColor(Color lightColor);
	Color getLightColor();
	String getBaseName();
	float getMaxRadiusInHyperspace();
	boolean isEnteredByPlayer();
	void setEnteredByPlayer(boolean enteredByPlayer);
	boolean hasPulsar();
	boolean hasBlackHole();
}
