// Stand-in for com.fs.starfarer.api.campaign.JumpPointAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface JumpPointAPI extends SectorEntityToken {
	class JumpDestination {
		private SectorEntityToken destination;
		private String labelInInteractionDialog;
		public JumpDestination(SectorEntityToken destination, String labelInInteractionDialog) { this.destination = destination; this.labelInInteractionDialog = labelInInteractionDialog; }
		public SectorEntityToken getDestination() { return destination; }
		public String getLabelInInteractionDialog() { return labelInInteractionDialog; }
	}
	List<JumpDestination> getDestinations();
	void addDestination(JumpDestination dest);
	void clearDestinations();
	void open();
	void close();
	boolean isOpen();
	void setStandardWormholeToHyperspaceVisual();
	boolean isStarAnchor();
	boolean isGasGiantAnchor();
}
