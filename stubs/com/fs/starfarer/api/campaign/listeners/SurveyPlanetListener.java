// Stand-in for com.fs.starfarer.api.campaign.listeners.SurveyPlanetListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.PlanetAPI;

public interface SurveyPlanetListener {
	void reportPlayerSurveyedPlanet(PlanetAPI planet);
}
