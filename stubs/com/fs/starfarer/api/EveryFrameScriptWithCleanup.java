// Stand-in for com.fs.starfarer.api.EveryFrameScriptWithCleanup from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

public interface EveryFrameScriptWithCleanup extends EveryFrameScript {
	void cleanup();
}
