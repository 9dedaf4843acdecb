// Stand-in for com.fs.starfarer.api.campaign.listeners.ListenerUtil from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.listeners;

public class ListenerUtil {}
