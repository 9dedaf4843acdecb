// Stand-in for com.fs.starfarer.api.campaign.AICoreAdminPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;

public interface AICoreAdminPlugin {
	PersonAPI createPerson(String aiCoreId, String factionId, long seed);
}
