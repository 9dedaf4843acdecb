/*
 * When a jc_sf_torpedo missile hits, spawns a high-explosive blast at the impact and starts a
 * chain keyed by a unique string. The blast carries a new Jc_sf_torpedoEffect holding that key, so
 * every target the blast touches reports back through onHit. Under that key a single ChainEffect
 * collects the ships hit. If one of them becomes a hulk and appears in Jc_sf_sacrifice_Util's
 * recent-dead list within two frames of the latest hit, the chain arms at half damage. After
 * EXPLODE_DELAY seconds it detonates again at the same point, and that blast carries the same key,
 * so the chain can repeat. onFire calls Jc_sf_sacrifice_Util.ensureHasPlugin before any hit
 * happens.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

import data.scripts.Jc_asm_Util;
import data.scripts.hullmods.Jc_sf_sacrifice_Util;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_torpedoEffect implements OnFireEffectPlugin, OnHitEffectPlugin {
	/**
	 * Seconds between arming and the follow-up blast. isExpired waits one second longer before
	 * dropping an unarmed chain.
	 */
	protected static final float EXPLODE_DELAY = 2f;
	//爆炸特效参数
	protected static DamagingExplosionSpec SPEC = new DamagingExplosionSpec(
			0.1f,
			200f,
			100f,
			0f,
			0f,
			CollisionClass.PROJECTILE_NO_FF,
			CollisionClass.PROJECTILE_FIGHTER,
			5f, 3f, 1f,
			200,
			new Color(0, 155, 200, 255),
			new Color(0, 155, 200, 255)
	);
	static {
		SPEC.setDamageType(DamageType.HIGH_EXPLOSIVE);
		SPEC.setUseDetailedExplosion(false);
	}
	/**
	 * Null until this instance handles a torpedo hit. Blast-effect instances get it assigned so
	 * their hits feed the same ChainEffect.
	 */
	public String key = null;

	@Override
	public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
		Jc_sf_sacrifice_Util.ensureHasPlugin();
	}

	@Override
	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
		//声明荣誉时刻
		if(projectile instanceof MissileAPI) {
			if("jc_sf_torpedo".equals(projectile.getProjectileSpecId())) {
				// The hash code plus a random UUID gives each torpedo impact its own chain entry.
				key = "jc_sf_torpedo_"+projectile.hashCode()+UUID.randomUUID().toString();

				float damage = projectile.getDamageAmount();

				DamagingExplosionSpec spec = SPEC.clone();
				spec.setMaxDamage(damage);
				// Example: a 1000-damage torpedo gives a blast of 1000 at the core and 500 at the
				// edge.
				spec.setMinDamage(damage/2f);
				//在此追加1次爆炸keep效果
				Jc_sf_torpedoEffect onHit = new Jc_sf_torpedoEffect();
				onHit.key = key;
				spec.setEffect(onHit);

				// The directly hit target is marked as already damaged, so the blast does not hit
				// it a second time.
				Global.getCombatEngine().spawnDamagingExplosion(spec, projectile.getSource(), point).addDamagedAlready(target);
				Jc_asm_Util.addStandardDistortion(point, null, 256f, 1.5f, 0.5f, 60f, false);
			}
		}

		//若需要，添加追踪逻辑
		if(key != null) {
			Jc_asm_Util.TrackingProjDataAPI effect = Jc_asm_Util.getTrackingProjData(key);
			// One blast can hit several targets, each calling onHit with the same key. Only the
			// first call creates the ChainEffect, and later calls reuse it.
			if(effect == null) {
				effect = new ChainEffect(key, point, projectile.getDamageAmount(), projectile.getSource());
				Jc_asm_Util.addTrackingProj(key, effect);
			}

			// Reporting the target restarts the chain's timer and frame count, so every new hit
			// opens a fresh two-frame check.
			effect.setTarget(target);
		}
	}

	public static class ChainEffect implements Jc_asm_Util.TrackingProjDataAPI {
		protected Set<ShipAPI> hit = new HashSet<>();
		protected String key;
		protected Vector2f point;
		protected float damage;
		protected ShipAPI source;
		protected float timer = 0f;
		/**
		 * Counts advance calls since the last setTarget. Kills are checked only on frames 1 and 2.
		 */
		protected int hitFrame = 0;
		protected boolean ready = false;
		protected DamagingProjectileAPI hint = null;

		public ChainEffect (String key, Vector2f point, float damage, ShipAPI source) {
			this.key = key;
			this.point = new Vector2f(point);
			this.damage = damage;
			this.source = source;
		}
		@Override
		public CombatEntityAPI getTarget() {
			return null;
		}

		@Override
		public void setTarget(CombatEntityAPI target) {
			timer = 0;
			hitFrame = 0;

			//记录命中的舰船，若hit内有一个满足1、已成为残骸，2、死亡列队里面有，就启动效果
			if(target instanceof ShipAPI) {
				hit.add((ShipAPI)target);
			}
		}

		@Override
		public void advance(float amount) {
			hitFrame++;
			// While armed, recorded ships are dropped each frame, so the next check only sees
			// ships hit by the follow-up blast.
			if(ready) hit.clear();
			else if(hitFrame == 1 || hitFrame == 2) {
				for (ShipAPI hitship: hit) {
					if (hitship.isHulk() && Jc_sf_sacrifice_Util.getDeadLastFrame(2).contains(hitship)) {
						ready = true;
						// Damage halves on each arming. Example: 1000 becomes 500 for the first
						// chained blast, then 250 for the next.
						damage /= 2f;
						if(hint == null) {
							// The hint projectile is spawned once and reused for every link of the
							// chain.
							hint = (DamagingProjectileAPI)Global.getCombatEngine().spawnProjectile(source, null, "jc_sf_torpedo_hint", point, 0f, new Vector2f(0, 0));
						}
						break;
					}
				}
			}

			//更新hint位置
			if(hint != null) {
				// The hint is held still at the chain point every frame.
				hint.getVelocity().scale(0);
				hint.getLocation().set(point);
			}

			timer+=amount;
			// Because setTarget zeroes the timer, a new hit during the countdown delays the
			// detonation.
			if(ready && timer > EXPLODE_DELAY) {
				//在此追加1次爆炸
				DamagingExplosionSpec spec = SPEC.clone();
				spec.setMaxDamage(damage);
				spec.setMinDamage(damage/2f);
				//在此追加1次爆炸keep效果
				Jc_sf_torpedoEffect onHit = new Jc_sf_torpedoEffect();
				onHit.key = key;
				spec.setEffect(onHit);

				// Unlike the torpedo's own blast, this one excludes no target.
				Global.getCombatEngine().spawnDamagingExplosion(spec, source, point);
				Jc_asm_Util.addStandardDistortion(point, null, 200f, 1.5f, 0.5f, 60f, false);
				ready = false;//只爆炸一次
			}
		}

		@Override
		public boolean isExpired() {
			boolean expired = false;

			//2帧后开始计时，3秒内还没爆过就清除掉
			if(!ready && hitFrame>2 && timer > (EXPLODE_DELAY+1f)) {
				expired = true;

				if(hint != null) Global.getCombatEngine().removeEntity(hint);
			}

			return expired;
		}
	}//ChainEffect
}
