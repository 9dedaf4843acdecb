// Part of the stand-in game (Starsector): the entity the engine gives a layered rendering plugin (a plain point with
// state; it takes no damage).
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;

public class LayerEntity extends BaseEntity {
	public final CombatLayeredRenderingPlugin plugin;

	public LayerEntity(CombatLayeredRenderingPlugin plugin) { this.plugin = plugin; radius = plugin.getRenderRadius(); }
	public float getMaxHitpoints() { return hitpoints; }
	public boolean isExpired() { return plugin.isExpired(); }
}
