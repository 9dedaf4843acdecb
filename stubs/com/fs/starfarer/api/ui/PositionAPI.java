// Stand-in for com.fs.starfarer.api.ui.PositionAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.ui;

public interface PositionAPI {
	PositionAPI inTL(float x, float y);
	PositionAPI inTR(float x, float y);
	PositionAPI inTMid(float y);
}
