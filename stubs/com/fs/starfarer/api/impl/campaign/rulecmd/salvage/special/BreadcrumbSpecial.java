// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.BreadcrumbSpecial from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public class BreadcrumbSpecial {
	/** where an entity is, in words: "located in the X system" (or "in hyperspace") */
	public static String getLocatedString(SectorEntityToken entity, boolean withSystem) {
		LocationAPI loc = entity.getContainingLocation();
		if (loc == null || loc.isHyperspace()) return "located in hyperspace";
		return withSystem ? "located in the " + loc.getNameWithLowercaseType() : "located in a star system";
	}
}
