/*
 * Lays a fan of rift mines along an arc in front of a beam weapon and links consecutive mines with
 * EMP arc visuals, so the attack reads as a sweeping beam. advance works on ticks of 0.05 to 0.06
 * seconds. On the first tick that has full brightness and a damage target, it fixes the origin
 * point, the radius to the target and the weapon's facing. Each later tick then places one mine
 * through spawnMine, up to MAX_RIFTS. The radius also drives the mine size and damage multipliers,
 * which subclasses may override. Mine explosions are handed to RiftCascadeMineExplosion.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.RiftCascadeMineExplosion;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_rceffect implements BeamEffectPlugin, ProximityExplosionEffect {
	public static final Color NEGATIVE_SOURCE_COLOR = new Color(255, 200, 200, 20);
	public static final String RIFTCASCADE_MINELAYER = "riftcascade_minelayer";
	/**
	 * MAX_RIFTS also sets the spacing: mines sit ARC/(MAX_RIFTS-1) degrees apart, about 7.27
	 * degrees for 80 and 12.
	 */
	public static final int MAX_RIFTS = 12;
	public static final float ARC = 80f;
	
	/**
	 * spawned only ever counts up, so one plugin instance lays at most MAX_RIFTS mines.
	 */
	protected int spawned = 0;
	/**
	 * Stays false until a tick finds a damage target, so a beam that never touches anything lays
	 * no mines.
	 */
	protected boolean can_spawn = false;
	protected float direction = 1f;
	protected float r = 0;
	protected float ang = 0;
	protected Vector2f source_point = new Vector2f();
	
	protected IntervalUtil tracker = new IntervalUtil(0.05f, 0.06f);
	
	public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
		tracker.advance(amount);
		if (!tracker.intervalElapsed()) {
			return;
		}
		
		if (Math.random() < 0.5){
			spawnNegativeParticles(engine, beam);
		}
		
		if (beam.getBrightness() < 1f) return;
		
		if (spawned >= MAX_RIFTS) return;
		
		// Setup runs once, on the tick that spawns the first mine. After that r, ang and
		// source_point stay fixed for the whole fan, and direction chooses which end of the arc
		// comes first.
		if (spawned <= 0 && beam.getDamageTarget() != null) {
			can_spawn = true;
			
			source_point = beam.getWeapon().getLocation();
			
			r = Misc.getDistance(source_point, beam.getDamageTarget().getLocation());
			
			ang = beam.getWeapon().getCurrAngle();
			
			//Randomize direction
			if (Math.random() < 0.5) direction = -1f;
		}
		
		if (!can_spawn) return;
		
		
		//Spawn mine on the arc
		float arc = ang - direction * ARC / 2f + direction * ARC * spawned / (MAX_RIFTS - 1);
		Vector2f targetoffset = new Vector2f(r * (float) Math.cos(arc / 57.3f), r * (float) Math.sin(arc / 57.3f));
		Vector2f targetlocation = Vector2f.add(source_point, targetoffset, new Vector2f());
		spawnMine(beam.getSource(), targetlocation);

		spawned++;
		
		// The last mine has no next point, so no arc is drawn after it.
		if (spawned >= MAX_RIFTS) return;
		
		//Then spawn arc to emulate the beam
		float arc2 = ang - direction * ARC / 2f + direction * ARC * spawned / (MAX_RIFTS - 1);
		Vector2f targetoffset2 = new Vector2f(r * (float) Math.cos(arc2 / 57.3f), r * (float) Math.sin(arc2 / 57.3f));
		Vector2f targetlocation2 = Vector2f.add(source_point, targetoffset2, new Vector2f());
		EmpArcEntityAPI arce = engine.spawnEmpArcVisual(targetlocation, null,
				targetlocation2, null,
				beam.getWidth(), beam.getFringeColor(), Color.white);
		arce.setCoreWidthOverride(Math.max(20f ,beam.getWidth() * 0.67f));
	}
	
	public void spawnNegativeParticles(CombatEngineAPI engine, BeamAPI beam) {
		float length = beam.getLengthPrevFrame();
		if (length <= 10f) return;
		
		ShipAPI ship = beam.getSource();
		
		Color color = NEGATIVE_SOURCE_COLOR;
		float sizeMult = 0.67f;
		for (int i = 0; i < 3; i++) {
			// rampUp/dur ranges from 0.125 to 0.5 and is passed as the fraction of the lifetime
			// spent fading in.
			float rampUp = 0.25f + 0.25f * (float) Math.random();
			float dur = 1f + 1f * (float) Math.random();
			float size = 200f + 50f * (float) Math.random();
			size *= sizeMult;
			// Sizes run from 134 to 167.5, and each particle sits size*0.33 from the weapon.
			Vector2f loc = Misc.getPointAtRadius(beam.getWeapon().getLocation(), size * 0.33f);
			engine.addNegativeParticle(loc, ship.getVelocity(), size, rampUp / dur, dur, color);
		}
	}
	
	/**
	 * Example: r=300 gives 0.5; r=120 gives 0.2, which is raised to the 0.4 floor.
	 */
	public float getSizeMult(){
		return Math.max(r/600f, 0.4f);
	}
	/**
	 * Example: r=800 gives 0.5; r=2400 is capped at 1.25. There is no floor, so r=0 gives zero
	 * damage.
	 */
	public float getDamageMult(){
		return Math.min(r/1600f, 1.25f);
	}
	
	public void spawnMine(ShipAPI source, Vector2f mineLoc) {
		CombatEngineAPI engine = Global.getCombatEngine();
		// The cast needs the RIFTCASCADE_MINELAYER projectile to be a missile; the facing is
		// random from 0 to 360 degrees.
		MissileAPI mine = (MissileAPI) engine.spawnProjectile(source, null,
			RIFTCASCADE_MINELAYER, mineLoc, (float) Math.random() * 360f, null);
		
		float sizeMult = getSizeMult();
		mine.setCustomData(RiftCascadeMineExplosion.SIZE_MULT_KEY, sizeMult);
		if (source != null) {
			Global.getCombatEngine().applyDamageModifiersToSpawnedProjectileWithNullWeapon(
					source, WeaponAPI.WeaponType.ENERGY, false, mine.getDamage());
		}
		// The fixed key means a second modifyMult under the same id replaces this value instead of
		// stacking.
		mine.getDamage().getModifier().modifyMult("mine_sizeMult", getDamageMult());
		mine.getVelocity().scale(0f);
		mine.fadeOutThenIn(0.05f);
		mine.setFlightTime(mine.getMaxFlightTime());
		// Marks the firing ship as already damaged, so this mine does not hit it.
		mine.addDamagedAlready(source);
		mine.setNoMineFFConcerns(true);
	}

	public void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI originalProjectile) {
		// A new explosion handler is created for each explosion, so no state carries over between
		// mines.
		new RiftCascadeMineExplosion().onExplosion(explosion, originalProjectile);
	}
}
