// Stand-in for com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.econ;

public class MutableCommodityQuantity {}
