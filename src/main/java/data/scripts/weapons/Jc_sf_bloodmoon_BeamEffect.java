/*
 * Serves as both the weapon plugin and the beam plugin of the main gun. Each frame it hides the
 * weapon's own glow and plays a sound when charging starts. It also emits charge or firing
 * particles on a short timer. On the beam side, it swings the fringe color back and forth between
 * dark and bright red.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import data.scripts.Jc_asm_Util;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

//血月主炮：充能粒子、开火音效，光束边缘在暗红与亮红之间闪烁
public class Jc_sf_bloodmoon_BeamEffect implements EveryFrameWeaponEffectPlugin, BeamEffectPlugin {
	
	//为真时，主炮隐藏武器自带的光效，改由粒子表现（满月、戒灵主炮同样读取）
	public static class WeaponGlowSizeMult {
		public static boolean applyMult = true;
	}
	
	protected static final float SPEED = 1.6f;
	
	protected IntervalUtil timerP = new IntervalUtil(0.05f, 0.1f);
	/**
	 * Remembers the previous frame's state, so the sound plays only on the frame the charge rises
	 * from zero.
	 */
	protected boolean activeLastFrame = false;
	protected float colorLevel = 0f;
	protected float dir = 1f;
	
	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		// Runs before the pause check, so the glow stays hidden even while paused.
		if (WeaponGlowSizeMult.applyMult) {
			weapon.setWeaponGlowHeightMult(0f);
			weapon.setWeaponGlowWidthMult(0f);
		}
		
		if (engine.isPaused() || weapon.isDisabled() || weapon.getShip() == null) {
			return;
		}
		
		ShipAPI ship = weapon.getShip();
		// Particles spawn only when timerP elapses, every 0.05 to 0.1 s, not every frame.
		timerP.advance(amount);
		float level = weapon.getChargeLevel();
		
		boolean active = level > 0f;
		if (active && !activeLastFrame) {
			Global.getSoundPlayer().playSound("jc_sf_bloodmoon_main_1", 1f, 1f, weapon.getLocation(), ship.getVelocity());
		}
		activeLastFrame = active;
		
		if (timerP.intervalElapsed()) {
			// While charging, the size arguments grow as 20 + 120*level, reaching 140 at full
			// charge. Red equals level while green and blue are a quarter of it, so the color
			// deepens toward black at low charge.
			if (Jc_asm_Util.isChargingUp(weapon)) {
				engine.addHitParticle(weapon.getFirePoint(0), ship.getVelocity(),
						Jc_asm_Util.getRandomNumber(40f, 20f + level * 120f),
						Jc_asm_Util.getRandomNumber(0.5f, 0.5f + level),
						Jc_asm_Util.getRandomNumber(0.1f, 0.1f + level / 10f),
						new Color(level, level / 4f, level / 4f));
				engine.addSwirlyNebulaParticle(weapon.getFirePoint(0), new Vector2f(0, 0),
						Jc_asm_Util.getRandomNumber(40f, 20f + level * 120f),
						1.2f, 0.15f, 0f, 0.35f * level,
						new Color(level, level / 5f, level / 5f), false);
				// Each tick adds five sparks, whose velocity is a point at radius 5 + 35*level
				// around the ship's velocity.
				for (int i = 0; i < 5; i++) {
					engine.addHitParticle(weapon.getFirePoint(0),
							Misc.getPointAtRadius(ship.getVelocity(), 5f + 35f * level),
							Jc_asm_Util.getRandomNumber(2f, 2f + level * 2f),
							Jc_asm_Util.getRandomNumber(0.5f, 0.5f + level),
							Jc_asm_Util.getRandomNumber(0.75f, 0.75f + level / 4f),
							new Color(level, level / 4f, level / 4f));
				}
			} else if (Jc_asm_Util.isActive(weapon)) {
				// Once firing, a single particle whose grey level tracks the charge level.
				engine.addHitParticle(weapon.getFirePoint(0), ship.getVelocity(),
						Jc_asm_Util.getRandomNumber(40f, 20f + level * 120f),
						Jc_asm_Util.getRandomNumber(0.5f, 0.5f + level),
						Jc_asm_Util.getRandomNumber(0.1f, 0.1f + level / 10f),
						new Color(level, level, level));
			}
		}
	}
	
	@Override
	public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
		// The step grows with colorLevel itself: 1.6 per second at 0 and 2.4 at 1, so changes
		// speed up toward the bright end.
		colorLevel += SPEED * dir * amount * (1f + colorLevel * 0.5f);
		// Clamping and flipping dir makes colorLevel bounce between 0 and 1.
		if (colorLevel > 1f) {
			colorLevel = 1f;
			dir *= -1f;
		} else if (colorLevel < 0f) {
			colorLevel = 0f;
			dir *= -1f;
		}
		float level = 1f;
		if (beam.getWeapon() != null) {
			level = beam.getWeapon().getChargeLevel();
		}
		// The blend factor is scaled by the charge level, so it is 0 when the weapon has no
		// charge.
		beam.setFringeColor(Jc_asm_Util.fadeColor(new Color(120, 0, 0, 255), new Color(255, 40, 40, 255), colorLevel * level));
	}
}
