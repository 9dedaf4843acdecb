// Stand-in for com.fs.starfarer.api.EveryFrameScript from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

public interface EveryFrameScript {
	boolean isDone();
	boolean runWhilePaused();
	void advance(float amount);
}
