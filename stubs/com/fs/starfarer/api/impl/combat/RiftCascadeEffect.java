// Stand-in for com.fs.starfarer.api.impl.combat.RiftCascadeEffect from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.combat;

import java.awt.Color;

public class RiftCascadeEffect {
	public static final Color STANDARD_RIFT_COLOR = new Color(100, 60, 255, 255);
}
