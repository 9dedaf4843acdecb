// Part of the stand-in game (Starsector): hyperspace, the location between the star systems.
package com.fs.starfarer.campaign;

public class Hyperspace extends BaseLocation {
	public Hyperspace() { super("hyperspace", "Hyperspace"); }
	public boolean isHyperspace() { return true; }
}
