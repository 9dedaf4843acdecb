// Stand-in for com.fs.starfarer.api.impl.combat.RiftCascadeMineExplosion from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;

// A rift mine's explosion: a dark rift visual at the explosion, sized by the mine's SIZE_MULT_KEY custom data.
public class RiftCascadeMineExplosion implements ProximityExplosionEffect {
	public static final String SIZE_MULT_KEY = "core_sizeMult";

	public void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI originalProjectile) {
		float mult = 1f;
		Object o = originalProjectile == null ? null : originalProjectile.getCustomData().get(SIZE_MULT_KEY);
		if (o instanceof Float) mult = (Float) o;
		NegativeExplosionVisual.NEParams p = new NegativeExplosionVisual.NEParams();
		p.radius = 100f * mult;
		p.fadeOut = 1f;
		CombatEntityAPI e = Global.getCombatEngine().addLayeredRenderingPlugin(new NegativeExplosionVisual(p));
		e.getLocation().set(explosion.getLocation());
	}
}
