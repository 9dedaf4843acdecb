// Stand-in for com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public class BaseRingTerrain {
	public static class RingParams {
		public float bandWidthInEngine, middleRadius;
		public SectorEntityToken relatedEntity;
		public String name;
		public RingParams(float bandWidthInEngine, float middleRadius, SectorEntityToken relatedEntity, String name) {
			this.bandWidthInEngine = bandWidthInEngine; this.middleRadius = middleRadius; this.relatedEntity = relatedEntity; this.name = name;
		}
	}
	protected RingParams params;
	/**
	 * The stub takes its RingParams through this constructor, while Starsector's ring terrain
	 * receives them as the param of init.
	 */
	public BaseRingTerrain(RingParams params) { this.params = params; }
	public RingParams getParams() { return params; }
}
