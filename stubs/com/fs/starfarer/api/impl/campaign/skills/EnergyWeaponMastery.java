// Stand-in for com.fs.starfarer.api.impl.campaign.skills.EnergyWeaponMastery from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.skills;

public class EnergyWeaponMastery {
	public static class EWMDamageDealtMod {
	}
}
