// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Factions from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Factions {}
