// Stand-in for com.fs.starfarer.api.loading.CampaignPingSpec from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

public class CampaignPingSpec {}
