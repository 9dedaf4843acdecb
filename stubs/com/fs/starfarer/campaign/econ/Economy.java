// Stand-in for com.fs.starfarer.campaign.econ.Economy from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.campaign.econ;

public class Economy {}
