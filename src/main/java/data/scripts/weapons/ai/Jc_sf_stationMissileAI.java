/*
 * Guides a missile that always accelerates and turns gently toward the nearest valid enemy ship
 * within 60 degrees of its nose. Once the target leaves that cone, it is dropped, and a new one is
 * sought only in front.
 */
package data.scripts.weapons.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.util.Misc;

/**
 * 空间站火力支援导弹（从战场边缘射入）：全程加速直飞，
 * 只追踪前方锥形范围内最近的敌舰，且转向很缓，保持弹幕的阵型。
 */
public class Jc_sf_stationMissileAI implements MissileAIPlugin, GuidedMissileAI {
	protected static final float SEEK_ARC = 60f;//前方搜索的半角
	/**
	 * Dead zone in degrees: smaller errors give no turn command, so the missile does not alternate
	 * left and right every frame.
	 */
	protected static final float TURN_THRESHOLD = 2f;

	protected MissileAPI missile;
	protected CombatEntityAPI target;

	public Jc_sf_stationMissileAI(MissileAPI missile) {
		this.missile = missile;
	}

	@Override
	public void advance(float amount) {
		if (missile.isFizzling() || missile.isFading()) return;
		missile.giveCommand(ShipCommand.ACCELERATE);
		// A target that died, or one set from outside that is not a ship, is replaced here.
		if (!isValid(target)) target = findTarget();
		if (target == null) return;
		float angle = Misc.getAngleInDegrees(missile.getLocation(), target.getLocation());
		float diff = Misc.normalizeAngle(angle - missile.getFacing());
		// normalizeAngle gives 0 to 360, and shifting values above 180 makes a signed error.
		// Example: facing 350 and target at 10 gives a diff of 20, so the missile turns left.
		if (diff > 180f) diff -= 360f;
		if (Math.abs(diff) > SEEK_ARC) {
			// No turn is given this frame; on the next frame findTarget searches the forward cone
			// again.
			target = null;//已飞过目标，不再回头
		} else if (diff > TURN_THRESHOLD) {
			missile.giveCommand(ShipCommand.TURN_LEFT);
		} else if (diff < -TURN_THRESHOLD) {
			missile.giveCommand(ShipCommand.TURN_RIGHT);
		}
	}

	protected boolean isValid(CombatEntityAPI entity) {
		if (!(entity instanceof ShipAPI)) return false;
		ShipAPI ship = (ShipAPI) entity;
		return ship.isAlive() && !ship.isHulk() && ship.getOwner() != missile.getOwner();
	}

	protected ShipAPI findTarget() {
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null) return null;
		ShipAPI best = null;
		float bestDist = Float.MAX_VALUE;
		for (ShipAPI ship : engine.getShips()) {
			// Fighters and drones are skipped, as are dead ships, hulks and the missile's own side
			// through isValid.
			if (!isValid(ship) || ship.isFighter() || ship.isDrone()) continue;
			float angle = Misc.getAngleInDegrees(missile.getLocation(), ship.getLocation());
			// getAngleDiff gives an unsigned difference, so the cone spans 60 degrees on each
			// side.
			if (Misc.getAngleDiff(angle, missile.getFacing()) > SEEK_ARC) continue;
			float dist = Misc.getDistance(missile.getLocation(), ship.getLocation());
			if (dist < bestDist) {
				bestDist = dist;
				best = ship;
			}
		}
		return best;
	}

	@Override
	public CombatEntityAPI getTarget() {
		return target;
	}

	@Override
	public void setTarget(CombatEntityAPI target) {
		this.target = target;
	}
}
