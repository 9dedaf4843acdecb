// Stand-in for com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.econ;

public class BaseMarketConditionPlugin {}
