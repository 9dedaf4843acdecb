// Stand-in for com.fs.starfarer.api.util.MutableValue from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.util;

public class MutableValue {
	private float value;
	public MutableValue() {}
	public MutableValue(float value) { this.value = value; }
	public float get() { return value; }
	public void set(float value) { this.value = value; }
	public void add(float amount) { value += amount; }
	public void subtract(float amount) { value -= amount; }
}
