// Stand-in for com.fs.starfarer.api.campaign.AICoreOfficerPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;
import java.util.Random;

public interface AICoreOfficerPlugin {
	PersonAPI createPerson(String aiCoreId, String factionId, Random random);
}
