// Stand-in for com.fs.starfarer.api.campaign.MessageDisplayAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface MessageDisplayAPI {
	void addMessage(String text);
	void addMessage(String text, Color color);
}
