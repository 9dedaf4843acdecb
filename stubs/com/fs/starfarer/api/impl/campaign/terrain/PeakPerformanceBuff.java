// Stand-in for com.fs.starfarer.api.impl.campaign.terrain.PeakPerformanceBuff from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.terrain;

public class PeakPerformanceBuff {
	protected String id;
	public PeakPerformanceBuff(String id) { this.id = id; }
	public String getId() { return id; }
}
