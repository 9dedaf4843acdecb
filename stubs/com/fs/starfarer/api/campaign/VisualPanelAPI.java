// Stand-in for com.fs.starfarer.api.campaign.VisualPanelAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;

public interface VisualPanelAPI {
	void showPersonInfo(PersonAPI person, boolean minimalMode);
	void fadeVisualOut();
}
