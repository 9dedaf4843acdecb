// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.newgame.NGCAddStartingShipsByFleetType from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.rulecmd.newgame;

public class NGCAddStartingShipsByFleetType {}
