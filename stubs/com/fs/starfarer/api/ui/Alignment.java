// Stand-in for com.fs.starfarer.api.ui.Alignment from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.ui;

public enum Alignment { MID }
