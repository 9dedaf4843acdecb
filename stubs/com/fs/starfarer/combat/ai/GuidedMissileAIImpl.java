// Part of the stand-in game (Starsector): the game's own guided missile AI, for a missile no mod plugin gives one: it
// keeps a target (its source's ship target, else the nearest live enemy ship) and turns toward it at full speed.
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;
import org.lwjgl.util.vector.Vector2f;

public class GuidedMissileAIImpl implements MissileAIPlugin, GuidedMissileAI {
	public static final float TURN_RATE = 120f;
	private final MissileAPI missile;
	private CombatEntityAPI target;

	public GuidedMissileAIImpl(MissileAPI missile) { this.missile = missile; }
	public CombatEntityAPI getTarget() { return target; }
	public void setTarget(CombatEntityAPI target) { this.target = target; }

	public void advance(float amount) {
		if (target == null || target.isExpired() || (target instanceof ShipAPI && (!((ShipAPI) target).isAlive() || ((ShipAPI) target).isHulk()))) target = pick();
		if (target == null) return;
		float want = Misc.getAngleInDegrees(missile.getLocation(), target.getLocation());
		float diff = ((want - missile.getFacing()) % 360f + 540f) % 360f - 180f, turn = TURN_RATE * amount;
		missile.setFacing(Misc.normalizeAngle(missile.getFacing() + Math.max(-turn, Math.min(turn, diff))));
		Vector2f d = Misc.getUnitVectorAtDegreeAngle(missile.getFacing());
		// This stub sets velocity straight to max speed along the facing, with no acceleration,
		// unlike the game's missiles.
		missile.getVelocity().set(d.x * missile.getMaxSpeed(), d.y * missile.getMaxSpeed());
	}

	private CombatEntityAPI pick() {
		ShipAPI src = missile.getSource();
		if (src != null && src.getShipTarget() != null && src.getShipTarget().isAlive()) return src.getShipTarget();
		ShipAPI best = null;
		float bd = Float.MAX_VALUE;
		for (ShipAPI s : Global.getCombatEngine().getShips()) {
			if (s.getOwner() == missile.getOwner() || s.getOwner() > 1 || !s.isAlive() || s.isHulk()) continue;
			float d = Misc.getDistance(missile.getLocation(), s.getLocation());
			if (d < bd) { bd = d; best = s; }
		}
		return best;
	}
}
