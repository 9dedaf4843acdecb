// Stand-in for com.fs.starfarer.api.campaign.impl.items.GenericSpecialItemPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.impl.items;

public class GenericSpecialItemPlugin {}
