// Stand-in for com.fs.starfarer.api.Script from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

public interface Script {
	void run();
}
