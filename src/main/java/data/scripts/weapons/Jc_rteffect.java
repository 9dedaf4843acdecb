/*
 * Beam plugin that drops a reduced rift cascade mine at the beam's end every 0.2 to 0.25 seconds,
 * while the beam is at full brightness and hitting something. It counts mines per firing, so a
 * limited beam stops at MAX_RIFTS.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.RiftCascadeMineExplosion;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lwjgl.util.vector.Vector2f;

/*
 * 裂隙轨迹：光束满亮度命中目标时，每隔一段时间在光束末端生成一枚裂隙雷
 * isLimited()为真时，每次开火最多生成MAX_RIFTS枚
 */
public class Jc_rteffect implements BeamEffectPlugin {
	public static final String RIFTCASCADE_MINELAYER = "riftcascade_minelayer";
	public static final int MAX_RIFTS = 6;
	public static final float SIZE_MULT = 0.75f;
	public static final float DAMAGE_MULT = 0.5f;
	
	protected int spawned = 0;
	protected IntervalUtil tracker = new IntervalUtil(0.2f, 0.25f);
	
	/**
	 * Subclasses can override this to return false and remove the cap.
	 */
	protected boolean isLimited(){
		return true;
	}
	
	public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
		//充能中视为新的一次开火
		if (beam.getBrightness() < 1f) {
			spawned = 0;
			return;
		}
		// The timer advances only while a target is being hit, so time without contact does not
		// count toward the next mine.
		if (beam.getDamageTarget() == null) return;
		
		tracker.advance(amount);
		if (!tracker.intervalElapsed()) return;
		
		// With the cap of 6 and a 0.2 to 0.25 s interval, a full batch takes about 1.2 to 1.5 s of
		// contact.
		if (isLimited() && spawned >= MAX_RIFTS) return;
		
		spawnMine(beam.getSource(), beam.getTo());
		spawned++;
	}
	
	public void spawnMine(ShipAPI source, Vector2f mineLoc) {
		CombatEngineAPI engine = Global.getCombatEngine();
		// The mine is spawned from the riftcascade_minelayer projectile with no weapon and a
		// random facing.
		MissileAPI mine = (MissileAPI) engine.spawnProjectile(source, null,
			RIFTCASCADE_MINELAYER, new Vector2f(mineLoc), (float) Math.random() * 360f, null);
		
		mine.setCustomData(RiftCascadeMineExplosion.SIZE_MULT_KEY, SIZE_MULT);
		if (source != null) {
			// Source damage modifiers are applied first and then halved by DAMAGE_MULT; with a
			// null source the first step is skipped.
			engine.applyDamageModifiersToSpawnedProjectileWithNullWeapon(
					source, WeaponAPI.WeaponType.ENERGY, false, mine.getDamage());
		}
		mine.getDamage().getModifier().modifyMult("mine_sizeMult", DAMAGE_MULT);
		// Zero speed keeps the mine where the beam ended; its flight time is then set to the
		// maximum.
		mine.getVelocity().scale(0f);
		mine.setFlightTime(mine.getMaxFlightTime());
		// Marks the firing ship as already damaged, so the mine does not hit it.
		mine.addDamagedAlready(source);
		mine.setNoMineFFConcerns(true);
	}
}
