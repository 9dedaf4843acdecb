/*
 * Handles hits on live, non-hulk ships only. An expired projectile works at half strength. Hull or
 * armour hits fire three shield-piercing EMP arcs that deal EMP only. Shield hits instead push
 * hard flux into the target, scaled from the projectile's damage through the shield's efficiency
 * and the ship's shield damage multiplier.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_spdc_OnHitEffect implements OnHitEffectPlugin {
	//伤害转移倍率
	private static final float DAMAGE_RATE = 20f;
	//EMP转移倍率
	private static final float EMP_RATE = 10f;
	//EMP生成弧数量
	private static final int EMP_NUM = 3;
	//过期销毁伤害系数
	private static final float EXPIRED_MULT = 0.5f;
	//特效颜色
	private static final Color EMPColor = new Color(100,150,255,255);
	private static final Color COREColor = new Color(150,150,255,127);

	@Override
	public void onHit(DamagingProjectileAPI projectile,CombatEntityAPI target,Vector2f point,boolean shieldHit,
					  ApplyDamageResultAPI damageResult,CombatEngineAPI engine){
		ShipAPI targetship=null;
		if(target instanceof ShipAPI){
			targetship=(ShipAPI)target;
			// Dead ships and hulks are skipped, so no EMP or flux is applied to wrecks.
			if(!targetship.isAlive() || targetship.isHulk())return;
		}else {
			return;
		}

		//过期降低伤害
		float emult=1f;
		// isExpired is checked at impact, so a projectile hitting as it expires passes on half the
		// EMP, half the flux and half the arc thickness.
		if(projectile.isExpired()){
			emult=EXPIRED_MULT;
		}

		//获取伤害数值
		float emp=projectile.getEmpAmount()*EMP_RATE*emult;
		float dam=projectile.getDamageAmount()*DAMAGE_RATE*emult;

		//转移运算，防护罩无效时
		if(!shieldHit){
			//EMP逻辑
			for(int i=0;i<EMP_NUM;i++){
				// The arcs deal zero damage and start and end on the target. The very large range
				// keeps them from being cut short.
				engine.spawnEmpArcPierceShields(projectile.getSource(),
						point,target,target,
						DamageType.FRAGMENTATION,
						0f,emp,100000f,
						"tachyon_lance_emp_impact",
						15f*emult,
						EMPColor, COREColor
				);
			}

			// Hull hits return here, so the flux branch below runs only for shield hits.
			return;
		}//end if not shieldHit

		//非实体接触量化逻辑
		if(targetship.getFluxTracker() != null){
			if(targetship.getShield() != null){
				if(targetship.getMutableStats()!=null){
					//按比率逻辑
					float fpd=targetship.getShield().getFluxPerPointOfDamage()*targetship.getMutableStats().getShieldDamageTakenMult().getModifiedValue();
					// The true flag adds the flux as hard flux, which the shield cannot vent
					// passively.
					targetship.getFluxTracker().increaseFlux(fpd*dam,true);
				}
			}
		}//end if null
	}//end onhit()
}//end implements
