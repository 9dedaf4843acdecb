// Stand-in for com.fs.starfarer.api.campaign.PersonImportance from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public enum PersonImportance { VERY_LOW, LOW, MEDIUM, HIGH, VERY_HIGH }
