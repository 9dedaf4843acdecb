// Part of the stand-in game (Starsector): a weapon's animation, a blank placeholder of frames (no art here) holding
// its frame and frame rate.
package com.fs.starfarer.graphics;

import com.fs.starfarer.api.AnimationAPI;

public class Animation implements AnimationAPI {
	public final int numFrames;
	public int frame;
	public float frameRate;

	public Animation(int numFrames, float frameRate) { this.numFrames = numFrames; this.frameRate = frameRate; }
	public int getNumFrames() { return numFrames; }
	public void setFrame(int frame) { this.frame = Math.max(0, Math.min(numFrames - 1, frame)); }
	public void setFrameRate(float frameRate) { this.frameRate = frameRate; }
}
