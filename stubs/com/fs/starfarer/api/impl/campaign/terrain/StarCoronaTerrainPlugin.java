// Stand-in for com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.terrain;

public class StarCoronaTerrainPlugin extends BaseRingTerrain {
	public StarCoronaTerrainPlugin(RingParams params) { super(params); }
}
