// Part of the stand-in game (Starsector): an EMP arc as an entity in play: from a point to a point (or an entity), it
// lasts a moment (its damage, if any, is dealt by the engine when it is spawned); drawing is a no-op.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class EmpArc extends LayerEntity implements EmpArcEntityAPI {
	public static final float DURATION = 0.3f;
	public final Vector2f from, to;
	public final float thickness;
	public final Color fringe, core;
	public float coreWidth;
	public boolean singleFlicker;

	public EmpArc(Vector2f from, Vector2f to, float thickness, Color fringe, Color core) {
		super(new BaseCombatLayeredRenderingPlugin() {
			float elapsed;
			@Override public void advance(float amount) { elapsed += amount; }
			@Override public boolean isExpired() { return elapsed >= DURATION; }
		});
		this.from = new Vector2f(from); this.to = new Vector2f(to); this.thickness = thickness; this.fringe = fringe; this.core = core; coreWidth = thickness * 0.5f;
		getLocation().set(from);
	}
	public void setCoreWidthOverride(float width) { coreWidth = width; }
	public void setSingleFlickerMode() { singleFlicker = true; }
}
