// Stand-in for com.fs.starfarer.api.campaign.econ.MarketImmigrationModifier from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;

public interface MarketImmigrationModifier {
	void modifyIncoming(MarketAPI market, PopulationComposition incoming);
}
