/*
 * On each hit by a projectile that is not fading, spawns a damaging explosion at the impact point
 * that deals three times the projectile's damage. Half the time it is energy damage. Otherwise it
 * is kinetic when a shield of a ship that is neither overloaded nor venting was struck, and high
 * explosive in every other case. Each hit works on a clone of one shared template, so per-hit
 * settings never end up in the template.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_asaa_OnHitEffect implements OnHitEffectPlugin
{
	private static final float DAMAGE_RATE = 3f;//爆炸伤害相对投射物伤害的倍率
	
	private static final Color HEColor = new Color (200,0,0,240);
	private static final Color KColor = new Color (0,0,200,240);
	private static final Color EColor = new Color (0,200,0,240);
	private static final Color CColor = new Color (160,160,160,160);
	
	/**
	 * Shared template for the explosion: 50 radius, 30 core radius and the particle look. Its zero
	 * damages and default type are replaced on every clone in onHit.
	 */
	private static DamagingExplosionSpec SPEC = new DamagingExplosionSpec(
														0.05f,	//duration,	
														50f,	//radius,										
														30f,	//coreRadius	
														0f,		//maxDamage
														0f,		//minDamage,
														CollisionClass.PROJECTILE_NO_FF,//Collision Class 敌舰,
														CollisionClass.PROJECTILE_FIGHTER,//Partical Collision Class 敌机,
														5f,		//particleSizeMin,
														5f,		//particleSizeRange,
														0.4f,	//particleDuration,
														90,		//particleCount,
														CColor,	//particleColor,
														EColor	//explosionColor
														);
														
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine)
	{
		// A fading projectile causes no explosion.
		if (projectile.isFading()) return;
		
		float dam = projectile.getDamageAmount() * DAMAGE_RATE;
		// The clone is changed, never SPEC itself. Writing into the static template would carry
		// one hit's damage, type and color into every later hit.
		DamagingExplosionSpec spec = SPEC.clone();
		
		spec.setMaxDamage(dam);
		// Full damage applies within the core radius and half damage at the outer edge. For
		// example, a 100-damage projectile gives 300 at the core and 150 at the edge.
		spec.setMinDamage(dam/2f);
		spec.setSoundSetId("devastator_explosion");
		spec.setUseDetailedExplosion(false);
		
		// This is a 50/50 split between energy damage and the physical branch below.
		if (Math.random() < 0.5)
		{
			boolean antishield = false;
			if (shieldHit && target instanceof ShipAPI)
			{
				antishield = true;
				ShipAPI targetship = (ShipAPI)target;

				// An overloaded or venting ship drops the choice back to high explosive, even
				// though a shield hit was reported.
				if (targetship.getFluxTracker() != null && targetship.getFluxTracker().isOverloadedOrVenting())
					antishield = false;
			}
			
			// The explosion color shows which damage type was picked: blue for kinetic, red for
			// high explosive, green for energy.
			if (antishield)
			{
				spec.setDamageType(DamageType.KINETIC);
				spec.setExplosionColor(KColor);
			}
			else
			{
				spec.setDamageType(DamageType.HIGH_EXPLOSIVE);
				spec.setExplosionColor(HEColor);
			}
		}
		else
		{
			spec.setDamageType(DamageType.ENERGY);
			spec.setExplosionColor(EColor);
		}
		
		// The explosion is credited to the ship that fired the projectile.
		engine.spawnDamagingExplosion(spec, projectile.getSource(), point, false);
	}
}
