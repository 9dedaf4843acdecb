// Stand-in for com.fs.starfarer.api.impl.campaign.skills.AutomatedShips from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.skills;

public class AutomatedShips {}
