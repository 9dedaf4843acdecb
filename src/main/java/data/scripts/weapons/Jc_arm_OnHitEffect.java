/*
 * Adds a chance of a shield-piercing EMP arc when a missile hits a ship. The chance grows with how
 * long the missile has flown and is scaled down on shield hits. The arc deals no direct damage and
 * carries five times the projectile's EMP.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_arm_OnHitEffect implements OnHitEffectPlugin
{
	private static final float EMP_RATE = 5f;//多少倍的emp伤害
	private static final float EMP_CHANCE_MIN = -0.5f;//emp生成概率的最小值
	private static final float EMP_CHANCE_MAX = 1f;
	private static final float EMP_THROUGH_SHIELD_MULT = 1f;//生成概率乘数，额外考虑护盾穿透
	private static final Color EMPColor = new Color (200,50,200,255);
	private static final Color COREColor = new Color (70,255,235,192);
	
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine)
	{
		// Only missiles have the flight time the chance is built on, so any other projectile
		// leaves with no effect.
		if (!(projectile instanceof MissileAPI)) return;
		
		MissileAPI missile = (MissileAPI)projectile;
		
		//计算emp
		float t_min = 1f;//有效运行时间下限
		float t_max = 4f;//达到最大emp的运行时间
		// Flight time is clamped to [1, 4] seconds, so a very short or very long flight counts as
		// 1 or 4.
		float time = Jc_asm_Util.limitValue(missile.getFlightTime(),t_min,t_max);//有效运行时间
		// With the clamped time, rate runs from 0 to 1. For example, 2.5 s of flight gives (2.5 -
		// 1) / 3 = 0.5.
		float rate = (time - t_min)/(t_max - t_min);//已达到有效伤害的比例
		
		//数值计算
		float emp = projectile.getEmpAmount() * EMP_RATE;
		// The chance maps rate onto [-0.5, 1]. At 1 s it is -0.5, at 2 s it is 0, at 3 s it is 0.5
		// and at 4 s it is 1. No arc is possible before two seconds of flight.
		float empchance = EMP_CHANCE_MIN + (EMP_CHANCE_MAX - EMP_CHANCE_MIN) * rate;
		
		if (shieldHit)
		{
			empchance *= EMP_THROUGH_SHIELD_MULT;
			
			// On a shield hit against a ship, the chance is also multiplied by that ship's
			// "shield_pierced_mult" dynamic stat.
			if (target instanceof ShipAPI)
				empchance *= ((ShipAPI)target).getMutableStats().getDynamic().getValue("shield_pierced_mult");
		}
		
		//生成emp
		if (target instanceof ShipAPI)
		{
			// Math.random returns a value in [0, 1). A chance of 0 or below therefore never spawns
			// an arc, and a chance of 1 or more always does.
			if ((float) Math.random() < empchance)
				engine.spawnEmpArcPierceShields(
					projectile.getSource(),
					point,
					target,
					target,
					DamageType.ENERGY,
					0f,//碰撞伤害
					emp,//emp伤害
					100000f,//最大距离
					"tachyon_lance_emp_impact",//碰撞音效id
					15f,//厚度
					EMPColor,//fringe
					COREColor//core
				);
		}
	}
}
