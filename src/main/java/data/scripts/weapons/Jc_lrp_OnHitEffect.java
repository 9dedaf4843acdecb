package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * When a shot hits a live ship that is not a hulk, rolls for shield-piercing EMP arcs. The chance
 * is higher the slower the ship moves, and lower on shield hits and for expired projectiles. The
 * large shot spec "jc_lrpl_shot" rolls three arcs that split the damage and EMP; other shots roll
 * one. A hit by a projectile that has not expired also slows the ship in proportion to its
 * remaining damage. A hull hit with a high chance adds a distortion.
 */
public class Jc_lrp_OnHitEffect implements OnHitEffectPlugin
{
	private static final float DAMAGE_RATE = 1f;//在原有基础上的伤害倍率，除以emp数量
	private static final float EMP_RATE = 1f;//在原有基础上的emp倍率，除以emp数量
	private static final float EMP_THROUGH_SHIELD_MULT = 0.5f;//命中护盾时的生成概率乘数
	
	private static final float EXPIRED_MULT = 0.5f;//过期减半
	private static final float SPEED_DECREASE = 0.4f;//减速
	private static final float SPEED_DECREASE_LARGE = 0.6f;//减速-大
	
	private static final int EMP_NUM_M = 1;//emp数量
	private static final int EMP_NUM_L = 3;
	
	private static final Color EMPColor = new Color (70,255,235,255);
	private static final Color COREColor = new Color (200,50,200,192);
	
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine)
	{
		ShipAPI targetship = null;
		ShipAPI speedship = null;
		
		boolean expired = projectile.isExpired();
		boolean large = projectile.getProjectileSpecId().equals("jc_lrpl_shot");
		
		if (target instanceof ShipAPI)
		{
			targetship = (ShipAPI)target;
			
			if (!targetship.isAlive() || targetship.isHulk()) return;
			
			// Station modules are measured and slowed through their parent station when they have
			// one.
			if (targetship.isStationModule() && targetship.getParentStation() != null)
				speedship = targetship.getParentStation();
			else
				speedship = targetship;
			
			//数值计算
			float emp = projectile.getEmpAmount() * EMP_RATE;
			float dam = projectile.getDamageAmount() * DAMAGE_RATE;
			
			float maxspeed = speedship.getMaxSpeedWithoutBoost();
			
			// A max speed of zero becomes 0.1 so the division stays finite. A ship at rest then
			// gives 0 / 0.1 = 0.
			if (maxspeed <= 0f) maxspeed = 0.1f;
			float empchance = speedship.getVelocity().length()/maxspeed;//计算进度
			// The chance is one minus the speed fraction. For example, 60 of 120 gives 0.5, a ship
			// at rest gives 1, and a ship at or above max speed gives 0.
			empchance = 1f - Jc_asm_Util.limitValue(empchance,0f,1f);
			
			if (shieldHit)
			{
				empchance *= EMP_THROUGH_SHIELD_MULT;
				// On a shield hit, the chance is halved and then multiplied by the ship's
				// "shield_pierced_mult" stat. For example, 0.8 becomes 0.4 times the stat.
				empchance *= targetship.getMutableStats().getDynamic().getValue("shield_pierced_mult");
			}
			
			if (expired)
			{
				empchance *= EXPIRED_MULT;
			}
			
			int num = EMP_NUM_M;//实际emp数量
			
			if (large)
			{
				// A large shot makes three arcs, each with a third of the damage and EMP. For
				// example, 300 damage gives three rolls of 100.
				num = EMP_NUM_L;
				emp /= EMP_NUM_L;
				dam /= EMP_NUM_L;
			}
			else
			{
				emp /= EMP_NUM_M;
				dam /= EMP_NUM_M;
			}
			
			//生成emp
			for (int i=0;i<num;i++)
			{
				// Each arc rolls on its own, so a large shot can land anywhere from zero to three
				// arcs.
				if ((float) Math.random() >= empchance) continue;
				
				engine.spawnEmpArcPierceShields(
					projectile.getSource(),
					point,
					target,
					target,
					DamageType.ENERGY,
					dam,//碰撞伤害
					emp,//emp伤害
					100000f,//最大距离
					"tachyon_lance_emp_impact",//碰撞音效id
					10f,//厚度
					EMPColor,//fringe
					COREColor//core
				);
			}
			
			if (!expired)
			{
				float decrease = 1f;
				
				if (projectile.getProjectileSpec() != null && projectile.getProjectileSpec().getDamage() != null)
				{
					// The ratio of current damage to the spec's base damage. If the spec or its
					// damage is missing, it stays at 1.
					decrease = projectile.getDamageAmount()/projectile.getProjectileSpec().getDamage().getBaseDamage();//计算损伤比
				}
				
				float sd = SPEED_DECREASE;
				if (large) sd = SPEED_DECREASE_LARGE;
				
				decrease = Jc_asm_Util.limitValue(decrease, 0f, 1f);
				// The ratio is clamped to [0, 1]. For example, 150 of 300 base gives 0.5, so
				// velocity scales by 1 - 0.4 * 0.5 = 0.8, or by 0.7 for a large shot.
				speedship.getVelocity().scale(1f - sd * decrease);
				
				// Fighters are scaled a second time. For example, 0.8 becomes 0.64 overall.
				if (speedship.isFighter()) speedship.getVelocity().scale(1f - sd * decrease);
			}
			
			// The distortion comes only on hull hits whose final chance is at least 0.5, with a
			// radius of 150 for large shots and 90 otherwise.
			if (!shieldHit && empchance >= 0.5f)
			{
				if (large)
					Jc_asm_Util.addStandardDistortion(
					point, 
					null,
					150f,
					0.5f, 
					0.1f,
					20f,
					false);
				else
					Jc_asm_Util.addStandardDistortion(
					point, 
					null,
					90f,
					0.5f, 
					0.1f,
					20f,
					false);
			}
		}
	}
}
