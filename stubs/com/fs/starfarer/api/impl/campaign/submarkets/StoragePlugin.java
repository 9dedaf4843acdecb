// Stand-in for com.fs.starfarer.api.impl.campaign.submarkets.StoragePlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.submarkets;

public class StoragePlugin extends BaseSubmarketPlugin {}
