// Part of the stand-in game (Starsector): the game's own population and infrastructure industry (industry id
// "population", which the mod's data does not define): a colony of size N demands N food, N-1 domestic goods, N-2 drugs
// and N-3 organs, and supplies N-3 crew (amounts below 1 are left out).
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;

public class PopulationIndustry extends BaseIndustry {
	public void apply() {
		super.apply(true);
		int n = market.getSize();
		if (n > 0) demand(Commodities.FOOD, n);
		if (n > 1) demand("domestic_goods", n - 1);
		if (n > 2) demand(Commodities.DRUGS, n - 2);
		if (n > 3) { demand(Commodities.ORGANS, n - 3); supply(Commodities.CREW, n - 3); }
	}
	public String getCurrentName() { return getSpec().getName().equals(id) ? "Population & Infrastructure" : getSpec().getName(); }
}
