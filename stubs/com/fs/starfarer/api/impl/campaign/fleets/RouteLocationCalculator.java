// Stand-in for com.fs.starfarer.api.impl.campaign.fleets.RouteLocationCalculator from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.Misc;

public class RouteLocationCalculator {
	// days to travel between two entities at 2 light years a day (in one location: by their distance), at least one
	public static float getTravelDays(SectorEntityToken from, SectorEntityToken to) {
		float ly = from.getContainingLocation() == to.getContainingLocation() ? Misc.getDistance(from, to) / Misc.getUnitsPerLightYear() : Misc.getDistanceLY(from, to);
		return Math.max(1f, ly / 2f);
	}
}
