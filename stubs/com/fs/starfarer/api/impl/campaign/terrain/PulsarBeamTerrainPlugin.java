// Stand-in for com.fs.starfarer.api.impl.campaign.terrain.PulsarBeamTerrainPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.terrain;

public class PulsarBeamTerrainPlugin extends BaseRingTerrain {
	public PulsarBeamTerrainPlugin(RingParams params) { super(params); }
}
