// Stand-in for com.fs.starfarer.api.GameState from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

public enum GameState {
	TITLE, CAMPAIGN, COMBAT
}
