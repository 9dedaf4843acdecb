/*
 * Handles macroatom hits. Every hit with a target shows an explosion. Active shots also deal an
 * area blast that skips the struck target, and they stack a flux-capacity debuff on ship targets.
 * MacroatomDebuff shrinks flux capacity for ten seconds, and each new stack resets that timer. If
 * the ship overloads or vents while the debuff holds, it passes its stack count to
 * MacroatomDebuff2. That listener slows the ship during the overload or vent, then randomly
 * disables weapons and engines and removes itself.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_macroatom_OnHitEffect implements OnHitEffectPlugin
{
	public static final float RANGE=150f;
	public static final float DEBUFF_TIME=10f;
	public static final float MAX_DEBUFF=0.15f;
	//伤害折算为容量降低比例的系数
	public static final float DEBUFF_RATE=1f;
	@Override
	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine)
	{
		if(target==null)
		{
			return;
		}

		if(Jc_sf_macroatom_OnFireEffect.isActive(projectile))
		{
			engine.spawnExplosion(point, target.getVelocity(), new Color(255,150,150,255), 240f, 0.6f);
			//AOE
			Jc_asm_Util.spawnStandardAOE(projectile.getSource(),point, projectile.getDamageAmount(),
					projectile.getEmpAmount(),RANGE, 0.5f, projectile.getDamageType(), null)
					.addDamagedAlready(target);

			if(target instanceof ShipAPI)
			{
				ShipAPI targetShip=(ShipAPI)target;
				if(targetShip.isHulk())return;
				//护盾崩了也这样
				if(targetShip.getFluxTracker()!=null&&targetShip.getFluxTracker().isOverloadedOrVenting())return;
				// The stack size uses the damage actually dealt to hull, shields and armor, not
				// the projectile's nominal damage.
				float damageAmount=damageResult.getDamageToHull()+damageResult.getDamageToShields()+damageResult.getTotalDamageToArmor();
				if(targetShip.hasListenerOfClass(MacroatomDebuff.class))
				{
					// Only the first existing debuff receives the stack, so a ship carries one
					// combined debuff.
					for (MacroatomDebuff debuff:targetShip.getListeners(MacroatomDebuff.class))
					{
						debuff.addOne(damageAmount);
						break;
					}
				}
				else
				{
					targetShip.addListener(new MacroatomDebuff(targetShip, damageAmount));
				}
			}
		}
		else
		{
			engine.spawnExplosion(point, target.getVelocity(), new Color(255,150,150,255), 150f, 0.5f);
		}
	}
	
	public static class MacroatomDebuff implements AdvanceableListener
	{
		protected final static String KEY="jc_sf_macroatom_debuff";
		protected ShipAPI ship;
		protected float timer=DEBUFF_TIME;
		protected float mult=1f;
		protected int lv=0;
		public MacroatomDebuff(ShipAPI ship, float damage)
		{
			this.ship=ship;
			addOne(damage);
		}
		@Override
		public void advance(float amount)
		{
			timer-=amount;
			// On expiry or death, the capacity modifier is removed before the listener removes
			// itself.
			if(timer<0f||ship.isHulk()||!ship.isAlive())
			{
				ship.getMutableStats().getFluxCapacity().unmodify(KEY);
				ship.removeListener(this);
				return;
			}

			if(ship.getFluxTracker()!=null&&ship.getFluxTracker().isOverloadedOrVenting())
			{
				ship.getMutableStats().getFluxCapacity().unmodify(KEY);
				// An existing MacroatomDebuff2 is kept rather than replaced, so its stack count
				// and penalty stay as first set.
				if(!ship.hasListenerOfClass(MacroatomDebuff2.class))
				{
					ship.addListener(new MacroatomDebuff2(ship, lv));
				}
				ship.removeListener(this);
				return;
			}

			if(ship==Global.getCombatEngine().getPlayerShip())
			{
				Global.getCombatEngine().maintainStatusForPlayerShip(KEY,
						"graphics/icons/hullsys/entropy_amplifier.png", "熵增","幅能容量降低", true);
			}
			// The gray tint strength is 1 minus the capacity multiplier, so a capacity of 0.81
			// gives a tint of 0.19.
			ship.fadeToColor(KEY, new Color(75,75,75,255),0.1f, 0.1f, 1f-mult);
		}

		public void addOne(float damage)
		{
			lv++;
			timer=DEBUFF_TIME;
			//最大容量的具体百分比，而不是权重以及减值
			float debuffLv=damage*DEBUFF_RATE/ship.getMaxFlux();
			debuffLv=Jc_asm_Util.limitValue(debuffLv, 0, MAX_DEBUFF);
			mult*=1-debuffLv;
			ship.getMutableStats().getFluxCapacity().modifyMult(KEY, mult);
		}
	}
	
	public static class MacroatomDebuff2 implements AdvanceableListener
	{
		protected final static String KEY="jc_sf_macroatom_debuff2";
		protected ShipAPI ship;
		protected double chance;
		public MacroatomDebuff2(ShipAPI ship, int lv)
		{
			this.ship=ship;
			// The chance grows with the stack count. Three stacks give 1 − 0.9³ = 0.271, so speed
			// and turn rate drop to 72.9%.
			chance=1-Math.pow(0.9, lv);
			ship.getMutableStats().getMaxSpeed().modifyMult(KEY,1-(float)chance);
			ship.getMutableStats().getMaxTurnRate().modifyMult(KEY,1-(float)chance);
		}
		@Override
		public void advance(float amount)
		{
			if(ship.isHulk()||!ship.isAlive())
			{
				ship.getMutableStats().getMaxSpeed().unmodify(KEY);
				ship.getMutableStats().getMaxTurnRate().unmodify(KEY);
				ship.removeListener(this);
				return;
			}
			
			// While the ship is overloaded or venting, the slow stays in place and the listener
			// keeps waiting.
			if(ship.getFluxTracker()!=null&&ship.getFluxTracker().isOverloadedOrVenting())
			{
				if(ship==Global.getCombatEngine().getPlayerShip())
				{
					Global.getCombatEngine().maintainStatusForPlayerShip(KEY,
						"graphics/icons/hullsys/entropy_amplifier.png", "寂灭","机动性能降低", true);
				}
				return;
			}

			// Once the overload or vent ends, the slow is removed. Each enabled weapon of a type
			// isFittableSlot accepts, and each enabled engine, is then disabled with probability
			// chance, in a single roll before the listener removes itself.
			ship.getMutableStats().getMaxSpeed().unmodify(KEY);
			ship.getMutableStats().getMaxTurnRate().unmodify(KEY);
			for(WeaponAPI weap:ship.getAllWeapons())
			{
				if(Math.random()>=chance)continue;
				if(weap.isDisabled())continue;
				if(!Jc_asm_Util.isFittableSlot(weap.getType()))continue;
				weap.disable();
			}
			if(ship.getEngineController()!=null)
			{
				for(ShipEngineControllerAPI.ShipEngineAPI eng:ship.getEngineController().getShipEngines())
				{
					if(Math.random()>=chance)continue;
					if(eng.isDisabled())continue;
					eng.disable();
				}
			}
			ship.removeListener(this);
		}
	}
}
