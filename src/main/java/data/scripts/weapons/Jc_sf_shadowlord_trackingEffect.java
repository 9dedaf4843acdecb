/*
 * On firing, wraps the projectile in a TrackingProjBurst registered with Jc_asm_Util, with turn
 * rate 50, turn interval 1.2 seconds, the weapon id and no extra effect. proj, target, turnRate,
 * maxSpeed and effect are inherited from BaseTrackingProjData. The constructor raises both the
 * speed cap and the current velocity. Each frame advance counts time, and once the interval passes
 * it turns the projectile in one step toward its target and resets its speed to the cap. Between
 * steps the projectile flies straight.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

/** 追踪效果（烟花）
 * <br>效果内容：提高弹速，并每隔一段时间向目标转向一次
 * */
public class Jc_sf_shadowlord_trackingEffect implements OnFireEffectPlugin {
	public static final float SPEED_MULT = 1.5f;//抬升的初速度（===最大速度）
	@Override
	public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
		//添加TrackingProj
		Jc_asm_Util.addTrackingProj(projectile, new TrackingProjBurst(
				projectile, 50, 1.2f, weapon.getId(), null
		));
	}//onFire

	public static class TrackingProjBurst extends Jc_asm_Util.BaseTrackingProjData {
		protected float turnCD;
		protected float timer = 0f;

		public TrackingProjBurst(DamagingProjectileAPI proj, float turnRate, float turnCD, String weaponId, Jc_asm_Util.BaseTrackingProjData.ProjEffectAPI effect) {
			super(proj, turnRate, weaponId, effect);
			this.turnCD = turnCD;

			// Scaling maxSpeed and the live velocity by the same factor keeps them equal, so the
			// speed reset during a turn does not slow the projectile.
			maxSpeed *= SPEED_MULT;
			proj.getVelocity().scale(SPEED_MULT);
		}

		@Override
		public void advance(float amount) {
			if (effect != null) effect.advance(amount);

			// The return value is discarded. The call is placed before the early returns so it
			// runs on every frame, including zero-length ones.
			getTarget();

			if(amount <= 0.0F) return;

			timer += amount;

			if(target == null) return;
			// A projectile sitting exactly on the target's location would give no usable angle, so
			// no turn happens.
			if(proj.getLocation().equals(target.getLocation())) return;

			if(timer > turnCD) {
				timer = 0f;

				float tAng = Misc.getAngleInDegreesStrict(proj.getLocation(), target.getLocation());
				float vAng = proj.getFacing();
				// Each step turns at most turnRate * turnCD = 50 * 1.2 = 60 degrees. A smaller
				// difference snaps the facing straight onto the target.
				float maxTurn = turnRate * turnCD;
				float d = Misc.getAngleDiff(vAng, tAng);
				// The arc test picks the shorter direction. Example: target at 0 and facing at 120
				// lies in the half-circle centred on 90, so the facing drops to 60.
				if(d <= maxTurn) vAng = tAng;
				else if(Misc.isInArc(tAng + 90f, 180f, vAng)) vAng -= maxTurn;
				else vAng += maxTurn;

				//正常化速度
				Vector2f v = Misc.getUnitVectorAtDegreeAngle(vAng);
				// Speed is forced back to the raised cap on every turn, whatever the projectile's
				// speed was before.
				v.scale(maxSpeed);

				proj.getVelocity().set(v);
				proj.setFacing(vAng);
			}
		}
	}//TrackingProjBurst class
}
