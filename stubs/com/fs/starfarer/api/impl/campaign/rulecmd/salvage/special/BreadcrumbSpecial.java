// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.BreadcrumbSpecial from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special;

public class BreadcrumbSpecial {}
