// Stand-in for com.fs.starfarer.api.plugins.AutofitPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.plugins;

public interface AutofitPlugin {}
