// Stand-in for com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.intel;

public class BaseIntelPlugin {}
