// Stand-in for com.fs.starfarer.api.util.Pair from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.util;

public class Pair<A, B> {
	public A one;
	public B two;

	public Pair() {}
	public Pair(A one, B two) { this.one = one; this.two = two; }
}
