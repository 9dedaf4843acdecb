/*
 * Registers each fired projectile with Jc_asm_Util's tracked list, paired with a SpeedChangeEffect
 * that rewrites its velocity every frame. The effect first slows the projectile from its launch
 * speed to a floor of 2/7 of that speed. It then speeds up to a ceiling of eight times the floor
 * and keeps reversing at each bound. Motion always follows the current facing. Tracking stops once
 * the projectile leaves play, expires or starts fading.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_shadowlord_PDeffect implements OnFireEffectPlugin {
	//计算参数。与速度稳态有关
	public static final float SPEED_DIFF = 8f;//最大减速率受常量影响，缩放后仍然不变
	//最大最小加速度取决于这几个常量，缩放速度线与射速成正比，最大加速度与射速成正比，最小速度线为射速的2/7
	public static final float ACC_TIME = 0.5f;//最大加速度连续受该参数影响，缩放后要保持不变则加速度线要与该参数倒数成正比
	public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
		Jc_asm_Util.addTrackingProj(projectile, new SpeedChangeEffect(projectile));
	}

	public static class SpeedChangeEffect implements Jc_asm_Util.TrackingProjDataAPI {
		protected DamagingProjectileAPI proj;
		protected float speedMax;
		protected float speedMin;
		protected float acc;
		protected float currentSpeed;

		public SpeedChangeEffect(DamagingProjectileAPI proj) {
			this.proj = proj;
			this.currentSpeed = this.proj.getMoveSpeed();
			this.speedMin = currentSpeed*2f/7f;
			this.speedMax = speedMin*SPEED_DIFF;
			// Example: launch speed 700 gives min 200, max 1600 and acc (200-1600)/0.5 = -2800 per
			// second, so the first phase slows the projectile and a full swing between bounds
			// takes 0.5 seconds.
			this.acc = (speedMin-speedMax)/ACC_TIME;
		}

		@Override
		public void advance(float amount) {
			currentSpeed += acc*amount;

			// Clamping and flipping the sign of acc makes the speed bounce between the two bounds
			// instead of overshooting.
			if(currentSpeed < speedMin) {
				currentSpeed = speedMin;
				acc*=-1f;
			} else if(currentSpeed > speedMax) {
				currentSpeed = speedMax;
				acc*=-1f;
			}

			// Velocity is rebuilt from facing each frame, so any other change to velocity
			// direction or speed is overwritten.
			Vector2f v = Misc.getUnitVectorAtDegreeAngle(proj.getFacing());//v = unit
			v.scale(currentSpeed);//v膨胀

			proj.getVelocity().set(v);
		}

		@Override
		public boolean isExpired() {
			return !(Global.getCombatEngine().isEntityInPlay(proj) && !proj.isExpired() && !proj.isFading());
		}

		@Override
		public CombatEntityAPI getTarget() {
			// This effect does not steer, so it has no target and setTarget ignores its argument.
			return null;
		}

		@Override
		public void setTarget(CombatEntityAPI target) {}
	}
}
