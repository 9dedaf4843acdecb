// Stand-in for com.fs.starfarer.api.ui.TooltipMakerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.ui;

public interface TooltipMakerAPI {}
