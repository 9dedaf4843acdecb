// Stand-in for com.fs.starfarer.campaign.CampaignEntity from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.campaign;

public class CampaignEntity {}
