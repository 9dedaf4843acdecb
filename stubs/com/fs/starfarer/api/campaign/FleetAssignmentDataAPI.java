// Stand-in for com.fs.starfarer.api.campaign.FleetAssignmentDataAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface FleetAssignmentDataAPI {
	FleetAssignment getAssignment();
	SectorEntityToken getTarget();
	float getMaxDurationInDays();
	float getElapsedDays();
	String getActionText();
}
