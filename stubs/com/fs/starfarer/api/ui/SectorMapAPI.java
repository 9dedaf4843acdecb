// Stand-in for com.fs.starfarer.api.ui.SectorMapAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.ui;

public interface SectorMapAPI {}
