// Stand-in for com.fs.starfarer.api.campaign.TextPanelAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface TextPanelAPI {
	void addPara(String text);
	void addPara(String text, Color color);
	void addPara(String format, Color color, Color highlight, String... highlights);
	void setFontInsignia();
	void setFontSmallInsignia();
	void clear();
}
