// Stand-in for com.fs.starfarer.api.impl.campaign.fleets.RouteManager from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.fleets;

public class RouteManager {}
