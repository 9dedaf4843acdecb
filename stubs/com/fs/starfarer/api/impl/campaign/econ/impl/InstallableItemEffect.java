// Stand-in for com.fs.starfarer.api.impl.campaign.econ.impl.InstallableItemEffect from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.econ.Industry;

public interface InstallableItemEffect {
	void apply(Industry industry);
	void unapply(Industry industry);
}
