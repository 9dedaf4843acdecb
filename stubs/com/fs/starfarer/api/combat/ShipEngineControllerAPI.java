// Stand-in for com.fs.starfarer.api.combat.ShipEngineControllerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import java.awt.Color;
import java.util.List;

public interface ShipEngineControllerAPI {
	interface ShipEngineAPI {
		boolean isDisabled();
		void disable();
		EngineSlotAPI getEngineSlot();
	}

	List<ShipEngineAPI> getShipEngines();
	void extendFlame(Object source, float extendLengthFraction, float extendWidthFraction, float extendGlowFraction);
	void fadeToOtherColor(Object source, Color color, Color contrailColor, float effectLevel, float maxBlend);
	boolean isAccelerating();
	boolean isAcceleratingBackwards();
	boolean isDecelerating();
	boolean isStrafingLeft();
	boolean isStrafingRight();
	boolean isTurningLeft();
	boolean isTurningRight();
	void setFlameLevel(EngineSlotAPI slot, float level);
	void forceFlameout();
}
