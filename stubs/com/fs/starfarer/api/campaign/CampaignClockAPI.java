// Stand-in for com.fs.starfarer.api.campaign.CampaignClockAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface CampaignClockAPI {
	float convertToDays(float realSeconds);
	float convertToMonths(float realSeconds);
	float getSecondsPerDay();
	long getTimestamp();
	float getElapsedDaysSince(long timestamp);
	int getCycle();
	int getMonth();
	int getDay();
	String getDateString();
	void advance(float realSeconds);
}
