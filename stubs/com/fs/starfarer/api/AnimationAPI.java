// Stand-in for com.fs.starfarer.api.AnimationAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

public interface AnimationAPI {
	int getNumFrames();
	void setFrame(int frame);
	void setFrameRate(float frameRate);
}
