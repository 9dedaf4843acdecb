// Stand-in for com.fs.starfarer.api.campaign.RepLevel from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public enum RepLevel {}
