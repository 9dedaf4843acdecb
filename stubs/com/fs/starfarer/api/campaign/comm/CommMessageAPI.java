// Stand-in for com.fs.starfarer.api.campaign.comm.CommMessageAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.comm;

public interface CommMessageAPI {}
