// Stand-in for com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public class BaseCombatLayeredRenderingPlugin implements CombatLayeredRenderingPlugin {
	protected CombatEntityAPI entity;

	public void init(CombatEntityAPI entity) { this.entity = entity; }
	public void cleanup() {}
	public boolean isExpired() { return false; }
	public void advance(float amount) {}
	public EnumSet<CombatEngineLayers> getActiveLayers() { return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER); }
	public float getRenderRadius() { return 100f; }
	public void render(CombatEngineLayers layer, ViewportAPI viewport) {}
}
