// Stand-in for com.fs.starfarer.api.ui.CustomPanelAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.ui;

public interface CustomPanelAPI {
	TooltipMakerAPI createUIElement(float width, float height, boolean withScroller);
	PositionAPI addUIElement(TooltipMakerAPI element);
}
