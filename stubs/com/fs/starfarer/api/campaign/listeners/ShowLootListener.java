// Stand-in for com.fs.starfarer.api.campaign.listeners.ShowLootListener from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.listeners;

public interface ShowLootListener {}
