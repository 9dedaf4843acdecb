// Stand-in for com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.events;

public class OfficerManagerEvent {
	public enum SkillPickPreference {
		YES_ENERGY_NO_BALLISTIC_YES_MISSILE_YES_DEFENSE,
		YES_ENERGY_NO_BALLISTIC_NO_MISSILE_YES_DEFENSE,
	}
}
