// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.rulecmd;

public class BaseCommandPlugin {}
