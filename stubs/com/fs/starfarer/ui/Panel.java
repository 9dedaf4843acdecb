// Part of the stand-in game (Starsector): a panel (CustomPanelAPI) without a screen: it holds the tooltips put in it, in
// order, and positions are not kept.
package com.fs.starfarer.ui;

import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.util.ArrayList;
import java.util.List;

public class Panel implements CustomPanelAPI, PositionAPI {
	public final List<TooltipMakerAPI> elements = new ArrayList<>();
	/**
	 * Width, height and the scroller are ignored; the game sizes the element by them.
	 */
	public TooltipMakerAPI createUIElement(float width, float height, boolean withScroller) { return new Tooltip(); }
	public PositionAPI addUIElement(TooltipMakerAPI element) { elements.add(element); return this; }
	public PositionAPI inTL(float x, float y) { return this; }
	public PositionAPI inTR(float x, float y) { return this; }
	public PositionAPI inTMid(float y) { return this; }
}
