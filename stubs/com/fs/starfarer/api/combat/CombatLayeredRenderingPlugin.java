// Stand-in for com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public interface CombatLayeredRenderingPlugin {
	void init(CombatEntityAPI entity);
	void cleanup();
	boolean isExpired();
	void advance(float amount);
	EnumSet<CombatEngineLayers> getActiveLayers();
	float getRenderRadius();
	void render(CombatEngineLayers layer, ViewportAPI viewport);
}
