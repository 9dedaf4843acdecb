// Stand-in for com.fs.starfarer.api.impl.campaign.skills.AutomatedShips from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.skills;

public class AutomatedShips {
	public static final float MAX_CR_BONUS = 100f;
}
