// Stand-in for com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

public class BarEventManager {}
