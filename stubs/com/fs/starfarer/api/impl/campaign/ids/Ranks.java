// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Ranks from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Ranks {}
