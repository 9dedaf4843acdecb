// Stand-in for com.fs.starfarer.api.impl.hullmods.PhaseAnchor from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.hullmods;

public class PhaseAnchor {
	public static class PhaseAnchorScript {}
}
