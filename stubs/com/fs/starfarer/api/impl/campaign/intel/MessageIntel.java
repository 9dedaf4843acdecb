// Stand-in for com.fs.starfarer.api.impl.campaign.intel.MessageIntel from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.intel;

public class MessageIntel {}
