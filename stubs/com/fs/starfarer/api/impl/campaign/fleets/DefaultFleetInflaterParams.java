// Stand-in for com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflaterParams from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.fleets;

public class DefaultFleetInflaterParams {
	public Long seed;
	public float quality = 1f;
	public Boolean allWeapons;
	public String factionId;
}
