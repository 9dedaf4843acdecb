// Stand-in for com.fs.starfarer.api.impl.campaign.ids.MemFlags from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class MemFlags {}
