// Stand-in for com.fs.starfarer.api.impl.campaign.skills.ElectronicWarfareScript from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.skills;

public class ElectronicWarfareScript {	public static float PER_JAMMER = 5f;
	public static float BASE_MAXIMUM = 10f;
}
