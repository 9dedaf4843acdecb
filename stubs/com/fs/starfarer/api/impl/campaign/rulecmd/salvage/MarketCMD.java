// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MarketCMD from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

public class MarketCMD {}
