// Stand-in for com.fs.starfarer.api.fleet.RepairTrackerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.fleet;

public interface RepairTrackerAPI {
	float getCR();
	void setCR(float cr);
	float getMaxCR();
	float getBaseCR();
	void applyCREvent(float crChange, String description);
	void applyCREvent(float crChange, String eventId, String description);
}
