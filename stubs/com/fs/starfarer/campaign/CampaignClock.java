// Part of the stand-in game (Starsector): the campaign clock (CampaignClockAPI). Ten real seconds make a day, thirty
// days a month, twelve months a cycle; the game starts on the first day of month 3 of cycle 206. Timestamps count
// milliseconds of game time.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignClockAPI;

public class CampaignClock implements CampaignClockAPI {
	public static final float SECONDS_PER_DAY = 10f;
	public static final float START_DAYS = (206 * 12 + 2) * 30f;
	protected double elapsedDays;

	public float convertToDays(float realSeconds) { return realSeconds / SECONDS_PER_DAY; }
	public float convertToMonths(float realSeconds) { return convertToDays(realSeconds) / 30f; }
	public float getSecondsPerDay() { return SECONDS_PER_DAY; }
	public long getTimestamp() { return Math.round((START_DAYS + elapsedDays) * SECONDS_PER_DAY * 1000.0); }
	public float getElapsedDaysSince(long timestamp) { return (float) ((getTimestamp() - timestamp) / (SECONDS_PER_DAY * 1000.0)); }
	public double getElapsedDays() { return elapsedDays; }
	private long totalDays() { return (long) Math.floor(START_DAYS + elapsedDays + 1e-4); }
	public int getCycle() { return (int) (totalDays() / 360); }
	public int getMonth() { return (int) (totalDays() % 360 / 30) + 1; }
	public int getDay() { return (int) (totalDays() % 30) + 1; }
	public String getDateString() { return "c." + getCycle() + " " + getMonth() + "/" + getDay(); }
	public void advance(float realSeconds) { elapsedDays += convertToDays(realSeconds); }
}
