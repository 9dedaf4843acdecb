// Stand-in for com.fs.starfarer.api.campaign.OrbitAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface OrbitAPI {
	SectorEntityToken getFocus();
	void setEntity(SectorEntityToken entity);
	void advance(float days);
	float getOrbitalPeriod();
	OrbitAPI makeCopy();
}
