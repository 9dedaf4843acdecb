// Stand-in for com.fs.starfarer.campaign.econ.Market from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.campaign.econ;

public class Market {}
