// Stand-in for com.fs.starfarer.api.impl.campaign.intel.raid.AssembleStage from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.intel.raid;

public class AssembleStage {}
