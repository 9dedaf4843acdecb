// Stand-in for com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.procgen;

import java.util.Random;

public class StarSystemGenerator {
	public enum StarSystemType { SINGLE, BINARY_CLOSE, BINARY_FAR, TRINARY_2CLOSE, TRINARY_1CLOSE_1FAR, TRINARY_2FAR, NEBULA, DEEP_SPACE }
	public static Random random = new Random();
}
