// Stand-in for com.fs.starfarer.api.combat.EngineSlotAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface EngineSlotAPI {
	float getLength();
	Vector2f computePosition(Vector2f shipLocation, float shipFacing);
}
