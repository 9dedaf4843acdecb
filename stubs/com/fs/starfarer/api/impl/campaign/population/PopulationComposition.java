// Stand-in for com.fs.starfarer.api.impl.campaign.population.PopulationComposition from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.population;

public class PopulationComposition {}
