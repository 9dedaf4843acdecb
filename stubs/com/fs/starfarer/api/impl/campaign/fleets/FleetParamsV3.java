// Stand-in for com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3 from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.fleets;

public class FleetParamsV3 {}
