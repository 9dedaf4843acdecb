// Stand-in for com.fs.starfarer.api.campaign.listeners.CurrentLocationChangedListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.LocationAPI;

public interface CurrentLocationChangedListener {
	void reportCurrentLocationChanged(LocationAPI prev, LocationAPI curr);
}
