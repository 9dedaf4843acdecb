// Stand-in for com.fs.starfarer.api.campaign.rules.MemoryAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.rules;

public interface MemoryAPI {}
