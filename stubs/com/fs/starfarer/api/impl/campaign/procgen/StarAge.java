// Stand-in for com.fs.starfarer.api.impl.campaign.procgen.StarAge from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.procgen;

public enum StarAge { YOUNG, AVERAGE, OLD, ANY }
