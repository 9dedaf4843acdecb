// Stand-in for com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.procgen;

public class StarSystemGenerator {}
