// Stand-in for com.fs.starfarer.api.mission.MissionDefinitionPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.mission;

public interface MissionDefinitionPlugin {
	void defineMission(MissionDefinitionAPI api);
}
