// Stand-in for com.fs.starfarer.api.impl.combat.NegativeExplosionVisual from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import java.awt.Color;

// A dark explosion visual: it lives fadeIn + fadeOut seconds at its entity's place; drawing is a no-op here.
public class NegativeExplosionVisual extends BaseCombatLayeredRenderingPlugin {
	public static class NEParams {
		public float radius = 20f, fadeIn = 0.1f, fadeOut = 0.5f, noiseMag = 1f, noisePeriod = 0.1f, hitGlowSizeMult = 0.5f, spawnHitGlowAt = 0f;
		public boolean withHitGlow = true;
		public Color color = Color.WHITE, underglow;
	}

	protected final NEParams p;
	protected float elapsed;

	public NegativeExplosionVisual(NEParams p) { this.p = p; }
	@Override public void advance(float amount) { elapsed += amount; }
	@Override public boolean isExpired() { return elapsed >= p.fadeIn + p.fadeOut; }
	@Override public float getRenderRadius() { return p.radius; }
}
