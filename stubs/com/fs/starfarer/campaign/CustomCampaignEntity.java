// Stand-in for com.fs.starfarer.campaign.CustomCampaignEntity from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.campaign;

public class CustomCampaignEntity {}
