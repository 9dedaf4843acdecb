// Stand-in for com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.econ.impl;

public class ItemEffectsRepo {}
