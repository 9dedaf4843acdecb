// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Conditions from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Conditions {
	public static final String DECIVILIZED = "decivilized";
	public static final String DECIVILIZED_SUBPOP = "decivilized_subpop";
	public static final String EXTREME_TECTONIC_ACTIVITY = "extreme_tectonic_activity";
	public static final String EXTREME_WEATHER = "extreme_weather";
	public static final String HABITABLE = "habitable";
	public static final String MILD_CLIMATE = "mild_climate";
	public static final String NO_ATMOSPHERE = "no_atmosphere";
	public static final String POPULATION_4 = "population_4";
	public static final String VERY_COLD = "very_cold";
	public static final String VERY_HOT = "very_hot";
}
