// Stand-in for org.lazywizard.lazylib.CollisionUtils from LazyLib, written from how jc_sf calls it.
// The stand-in game's entities have no polygon bounds: an entity's bounds are its collision circle.
package org.lazywizard.lazylib;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

public class CollisionUtils {
	// the point of the entity's bounds (circle) nearest to the given point
	public static Vector2f getNearestPointOnBounds(Vector2f source, CombatEntityAPI entity) {
		Vector2f c = entity.getLocation();
		float dx = source.x - c.x, dy = source.y - c.y, d = (float) Math.sqrt(dx * dx + dy * dy), r = entity.getCollisionRadius();
		if (d <= 0f) return new Vector2f(c.x + r, c.y);
		return new Vector2f(c.x + dx / d * r, c.y + dy / d * r);
	}
}
