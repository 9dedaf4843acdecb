// Stand-in for com.fs.starfarer.api.combat.FighterLaunchBayAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface FighterLaunchBayAPI {}
