// Stand-in for com.fs.starfarer.api.campaign.AsteroidAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface AsteroidAPI extends SectorEntityToken {}
