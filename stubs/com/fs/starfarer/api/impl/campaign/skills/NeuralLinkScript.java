// Stand-in for com.fs.starfarer.api.impl.campaign.skills.NeuralLinkScript from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.skills;

import com.fs.starfarer.api.combat.ShipAPI;

public class NeuralLinkScript {
	// floating text size by ship size
	public static float getFloatySize(ShipAPI ship) {
		if (ship == null) return 20f;
		switch (ship.getHullSize()) {
			case CAPITAL_SHIP: return 40f;
			case CRUISER: return 35f;
			case DESTROYER: return 30f;
			default: return 25f;
		}
	}
}
