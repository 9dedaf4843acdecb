// Stand-in for com.fs.starfarer.api.combat.AssignmentTargetAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface AssignmentTargetAPI {
	Vector2f getLocation();
}
