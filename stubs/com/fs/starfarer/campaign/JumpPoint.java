// Part of the stand-in game (Starsector): a jump point (JumpPointAPI) with its destinations; it opens and closes.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.JumpPointAPI;
import java.util.ArrayList;
import java.util.List;

public class JumpPoint extends CampaignEntity implements JumpPointAPI {
	protected final List<JumpDestination> destinations = new ArrayList<>();
	protected boolean open, starAnchor, gasGiantAnchor;

	public JumpPoint(String id, String name) { super(id, name); radius = 100f; tags.add("jump_point"); }
	public List<JumpDestination> getDestinations() { return destinations; }
	public void addDestination(JumpDestination dest) { destinations.add(dest); }
	public void clearDestinations() { destinations.clear(); }
	public void open() { open = true; }
	public void close() { open = false; }
	public boolean isOpen() { return open; }
	/**
	 * This does nothing in this stub, unlike the game, where it gives the jump point the standard
	 * wormhole-to-hyperspace look; only the visual is affected there, so nothing else here depends
	 * on it.
	 */
	public void setStandardWormholeToHyperspaceVisual() {}
	public boolean isStarAnchor() { return starAnchor; }
	public void setStarAnchor(boolean b) { starAnchor = b; }
	public boolean isGasGiantAnchor() { return gasGiantAnchor; }
	public void setGasGiantAnchor(boolean b) { gasGiantAnchor = b; }
}
