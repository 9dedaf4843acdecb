// Part of the stand-in game (Starsector): a ship's or missile's engines: each can be disabled; flame size and colour
// changes asked for by effects are held as state (nothing is drawn).
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EngineController implements ShipEngineControllerAPI {
	public static class Engine implements ShipEngineAPI {
		public boolean disabled;
		public boolean isDisabled() { return disabled; }
		public void disable() { disabled = true; }
		public com.fs.starfarer.api.combat.EngineSlotAPI slot;
		public com.fs.starfarer.api.combat.EngineSlotAPI getEngineSlot() { return slot; }
	}

	private final List<ShipEngineAPI> engines = new ArrayList<>();
	public final Map<Object, float[]> flameExtend = new LinkedHashMap<>();
	public final Map<Object, Color> flameColor = new LinkedHashMap<>();

	public EngineController(int count) { for (int i = 0; i < count; i++) engines.add(new Engine()); }
	public List<ShipEngineAPI> getShipEngines() { return engines; }
	/**
	 * In this stub the three fractions are only stored, one entry per source, and they stay until
	 * that source calls again. In the game the extension lasts only for the frame it is asked in,
	 * so effects call it every frame.
	 */
	public void extendFlame(Object source, float extendLengthFraction, float extendWidthFraction, float extendGlowFraction) { flameExtend.put(source, new float[] {extendLengthFraction, extendWidthFraction, extendGlowFraction}); }
	/**
	 * This stub keeps only the flame colour for each source, with no fading. It ignores the
	 * contrail colour, the effect level and the blend cap, whereas the game blends the flame
	 * toward the colour by the effect level, up to the cap, for the current frame.
	 */
	public void fadeToOtherColor(Object source, Color color, Color contrailColor, float effectLevel, float maxBlend) { flameColor.put(source, color); }
	// what the engines do this frame, set by the ship's movement
	public boolean accelerating, acceleratingBackwards, decelerating, strafingLeft, strafingRight, turningLeft, turningRight;
	public boolean isAccelerating() { return accelerating; }
	public boolean isAcceleratingBackwards() { return acceleratingBackwards; }
	public boolean isDecelerating() { return decelerating; }
	public boolean isStrafingLeft() { return strafingLeft; }
	public boolean isStrafingRight() { return strafingRight; }
	public boolean isTurningLeft() { return turningLeft; }
	public boolean isTurningRight() { return turningRight; }
	public boolean isFlamedOut() { for (ShipEngineAPI e : engines) if (!e.isDisabled()) return false; return true; }
	public final Map<Object, Float> flameLevel = new LinkedHashMap<>();
	public void setFlameLevel(com.fs.starfarer.api.combat.EngineSlotAPI slot, float level) { flameLevel.put(slot, level); }
	public void forceFlameout() { for (ShipEngineAPI e : engines) e.disable(); }
}
