// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Commodities from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Commodities {
	public static final String ALPHA_CORE = "alpha_core";
	public static final String BETA_CORE = "beta_core";
	public static final String GAMMA_CORE = "gamma_core";
	public static final String OMEGA_CORE = "omega_core";
	public static final String CREW = "crew";
	public static final String MARINES = "marines";
	public static final String ORGANS = "organs";
	public static final String FOOD = "food";
	public static final String DRUGS = "drugs";
	public static final String SUPPLIES = "supplies";
	public static final String METALS = "metals";
	public static final String RARE_METALS = "rare_metals";
	public static final String HEAVY_MACHINERY = "heavy_machinery";
}
