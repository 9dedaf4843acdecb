/*
 * Reacts to a hit by a live, non-fading projectile with a source ship on a non-fighter ship. It
 * spawns an energy blast at the impact and cuts the firing ship's flux. It then rings the target
 * with follow-up projectiles, each linked to the hit point by an arc. The number of projectiles
 * scales with the hit's damage. The ring's radius is the distance to the firing ship, clamped to a
 * band around the target. The projectile type switches while the firing ship's system is active or
 * winding down. A final arc joins the impact to the first weapon on the firing ship whose id
 * starts with jc_sfmg.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sfmg_OnHitEffect implements OnHitEffectPlugin {
	//回能倍率、伤害倍率
	private static final float FLUX_DECREASE_RATE = 2f;
	/**
	 * With a multiplier of 1 the blast deals the projectile's own damage at its core and half of
	 * it at the edge.
	 */
	private static final float DAMAGE_RATE = 1f;
	//爆炸半径
	private static final float EXPLOSION_R = 150f;
	//生成子弹的距离、子弹数量
	private static final float SPAWN_DISTANCE_MAX = 800f;
	private static final float SPAWN_DISTANCE_MIN = 300f;
	private static final float SPAWN_NUM = 9f;
	//炫光
	private static final Color CColor =new Color(255,255,255,192);//化学爆炸中心颜色
	private static final Color HEColor =new Color(255,127,0,240);//化学爆炸边缘颜色
	//构建化学爆炸
	private DamagingExplosionSpec SPEC = new DamagingExplosionSpec(
			0.1f,//持续
			EXPLOSION_R*1,//半径
			EXPLOSION_R*0.5f,//核心半径
			0.0f,//最大伤害
			0.0f,//最小伤害
			CollisionClass.PROJECTILE_NO_FF,
			CollisionClass.PROJECTILE_FIGHTER,
			8f,//粒子最小尺寸
			8f,//粒子最大尺寸
			0.6f,//粒子持续
			200,//粒子数
			CColor,
			HEColor
	);

	//初始化爆炸
	@Override
	public void onHit(DamagingProjectileAPI projectile,CombatEntityAPI target,Vector2f point,boolean shieldHit,
					  ApplyDamageResultAPI damageResult,CombatEngineAPI engine){
		if (!projectile.isFading()&&projectile.getSource()!=null){
			if(!(target instanceof ShipAPI))return;
			ShipAPI ship=(ShipAPI)target;
			if(ship.isFighter())return;

			ShipAPI source=projectile.getSource();
			//获取伤害数值
			float dam=projectile.getDamageAmount()*DAMAGE_RATE;
			// Example: a 500-damage hit removes 1000 flux from the firing ship.
			float fluxd=projectile.getDamageAmount()*FLUX_DECREASE_RATE;

			// The coin flip rounds the count up or down. Example: damage 500 gives 9, or 9.999
			// with the bonus, so the loop below runs 9 or 10 times. Damage 50 gives 0 or 0.999, so
			// 0 or 1 projectiles.
			float spawnnum=10f*projectile.getDamageAmount()/500f-1f;
			if(Math.random()<0.5){
				spawnnum+=0.999f;
			}

			//构建爆炸
			DamagingExplosionSpec spec=SPEC.clone();
			spec.setDamageType(DamageType.ENERGY);
			spec.setMaxDamage(dam);
			spec.setMinDamage(dam/2f);
			spec.setUseDetailedExplosion(false);

			engine.spawnDamagingExplosion(spec,projectile.getSource(),point,false);

			//回能
			if(source.getFluxTracker()!=null){
				source.getFluxTracker().decreaseFlux(fluxd);
			}

			//武器标号

			float ang=Misc.getAngleInDegreesStrict(ship.getLocation(),source.getLocation());
			// A 36-degree step fits 10 projectiles in a full circle. The offset starts at i+1, so
			// the first sits 36 degrees past the target-to-source direction and a tenth would land
			// on it.
			float angoffset=36f;
			float r=Misc.getDistance(ship.getLocation(),source.getLocation());
			// Example: collision radius 50 and distance 100 give r = 350. A distance of 2000 is
			// cut to 850.
			r=Math.max(r,SPAWN_DISTANCE_MIN+ship.getCollisionRadius());
			r=Math.min(r,SPAWN_DISTANCE_MAX+ship.getCollisionRadius());

			String wid="jc_mln";
			// OUT is included, so the alternative round is also used while the system winds down.
			if(source.getSystem()!=null && (source.getSystem().getState()==ShipSystemAPI.SystemState.ACTIVE || source.getSystem().getState()==ShipSystemAPI.SystemState.OUT)){
				//如果激活系统，换用另一种弹体
				wid="jc_ml";
			}

			for(float i=0f;i<spawnnum;i++){
				float sang=ang+(angoffset*(i+1f));
				Vector2f sloc=new Vector2f(0f,0f);
				// Dividing by 57.3 approximates the degrees-to-radians conversion.
				sloc.set(ship.getLocation().getX()+(r*(float)Math.cos(sang/57.3)),ship.getLocation().getY()+(r*(float)Math.sin(sang/57.3)));

				// Each projectile faces along its own offset angle, pointing away from the target,
				// and starts with the target's velocity.
				CombatEntityAPI spawned=Global.getCombatEngine().spawnProjectile(source,null,wid,sloc,sang,ship.getVelocity());

				//牵引特效
				Global.getCombatEngine().spawnEmpArcVisual(point,target,sloc,spawned,7f,new Color(255,127,0,255),new Color(255,255,255,192)).setSingleFlickerMode();
			}

			//武器连接特效
			for(WeaponAPI weap:source.getAllWeapons()){
				// The break limits this to one arc, to the first matching weapon in getAllWeapons
				// order.
				if(weap.getId().startsWith("jc_sfmg")){
					Global.getCombatEngine().spawnEmpArcVisual(point,target,weap.getLocation(),weap.getShip(),30f,new Color(255,127,0,255),new Color(255,255,255,192));
					break;
				}
			}
		}
	}//end onhit()
}//end implements
