// Stand-in for com.fs.starfarer.api.combat.ShipwideAIFlags from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

// Flags held for a time (seconds) and counted down by the ship's AI each frame; a flag set with no time stays until unset.
public class ShipwideAIFlags {
	public static enum AIFlags { BACK_OFF, DO_NOT_BACK_OFF, PREFER_LEFT_BROADSIDE, PREFER_RIGHT_BROADSIDE, MANEUVER_TARGET, CARRIER_FIGHTER_TARGET, TARGET_FOR_SHIP_SYSTEM, DRONE_MOTHERSHIP }

	private final Map<AIFlags, float[]> flags = new EnumMap<>(AIFlags.class);
	private final Map<AIFlags, Object> data = new EnumMap<>(AIFlags.class);

	public void setFlag(AIFlags flag) { setFlag(flag, Float.MAX_VALUE, null); }
	public void setFlag(AIFlags flag, float duration) { setFlag(flag, duration, null); }
	public void setFlag(AIFlags flag, float duration, Object custom) { flags.put(flag, new float[] {duration}); if (custom != null) data.put(flag, custom); else data.remove(flag); }
	public void unsetFlag(AIFlags flag) { flags.remove(flag); data.remove(flag); }
	public boolean hasFlag(AIFlags flag) { return flags.containsKey(flag); }
	public Object getCustom(AIFlags flag) { return data.get(flag); }
	public void advance(float amount) {
		for (Iterator<Map.Entry<AIFlags, float[]>> it = flags.entrySet().iterator(); it.hasNext();) {
			Map.Entry<AIFlags, float[]> e = it.next();
			e.getValue()[0] -= amount;
			if (e.getValue()[0] <= 0f) { it.remove(); data.remove(e.getKey()); }
		}
	}
}
