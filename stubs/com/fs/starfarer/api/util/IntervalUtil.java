// Stand-in for com.fs.starfarer.api.util.IntervalUtil from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.util;

// A repeating timer: each interval is drawn in [min, max]; intervalElapsed() is true in the advance that ended one.
public class IntervalUtil {
	private final float minInterval, maxInterval;
	private float interval, elapsed;
	private boolean elapsedThisFrame;

	public IntervalUtil(float minInterval, float maxInterval) { this.minInterval = minInterval; this.maxInterval = maxInterval; interval = roll(); }
	private float roll() { return minInterval + (maxInterval - minInterval) * (float) Math.random(); }
	public void advance(float amount) {
		elapsedThisFrame = false;
		elapsed += amount;
		if (elapsed >= interval) { elapsed -= interval; interval = roll(); elapsedThisFrame = true; }
	}
	public boolean intervalElapsed() { return elapsedThisFrame; }
	public float getElapsed() { return elapsed; }
	public void setElapsed(float elapsed) { this.elapsed = elapsed; }
	public float getMinInterval() { return minInterval; }
	public float getMaxInterval() { return maxInterval; }
	public float getIntervalDuration() { return interval; }
}
