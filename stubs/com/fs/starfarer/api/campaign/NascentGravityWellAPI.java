// Stand-in for com.fs.starfarer.api.campaign.NascentGravityWellAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface NascentGravityWellAPI extends SectorEntityToken {}
