// Stand-in for com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign;

public class DerelictShipEntityPlugin {}
