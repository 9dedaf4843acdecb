/*
 * Once per frame, after the weapon updates, checks whether every beam of this weapon is on the
 * same enemy ship that is neither a fighter nor a hulk. If so, it adds a listener to that ship or
 * refreshes the one it has. For EFFECT_TIME seconds after the last refresh, the listener halves
 * the ship's damage to fighters and missiles and adds 50 flux per second, then lifts both
 * modifiers and removes itself. All the work is done in advanceAfter, and advance is empty.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPluginWithAdvanceAfter;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;

/*
 * 所有beam都命中同一艘敌方非战机舰船时，目标对战机和导弹的伤害减半，并持续增加辐能
 */
public class Jc_atleffect implements EveryFrameWeaponEffectPluginWithAdvanceAfter
{
	/**
	 * Two seconds is how long the effect lasts once the beams stop meeting the condition.
	 */
	public static final float EFFECT_TIME = 2f;//效果持续时间（秒）
	public static final float EFFECT_MULT = 0.5f;
	public static final String EFFECT_KEY = "jc_atleffectlis_s";
		
	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon)
	{}
	
	@Override
    public void advanceAfter(float amount, CombatEngineAPI engine, WeaponAPI weapon)
	{
		// Frames with no elapsed time are skipped.
		if (amount <= 0f) return;
		if (engine == null || engine.isPaused()) return;
		
		if (weapon == null) return;
		
		ShipAPI target = null;
		
		// num counts beams on the chosen target and total counts beams looked at. A skipped beam
		// or a second target leaves num below total. With no beams, target stays null and nothing
		// happens.
		int num = 0;
		int total = 0;
		
		for (BeamAPI beam : weapon.getBeams())
		{
			total++;
			if (!(beam.getDamageTarget() instanceof ShipAPI)) continue;
			
			ShipAPI other = (ShipAPI)beam.getDamageTarget();
			if (other.isHulk() || other.isFighter()) continue;
			if (weapon.getShip() == null || other.getOwner() == weapon.getShip().getOwner()) continue;
			
			if (target == null)
				target = other;
			// With three beams on A, A and B, the loop stops at the third beam with num 2 and
			// total 3, so no effect is applied.
			if (target != other) break;
			
			num++;
		}
		
		if (num == total && target != null)
		{
			if (target.hasListenerOfClass(Jc_atleffect_lis.class))
			{
				// Only the first matching listener is refreshed.
				for (Jc_atleffect_lis lis : target.getListeners(Jc_atleffect_lis.class))
				{
					lis.refresh();
					break;
				}
			}
			else
			{
				target.addListener(new Jc_atleffect_lis(target));
			}
		}
	}
	
	/**
	 * An inner class, so each listener keeps a reference to the weapon effect that created it.
	 */
	public class Jc_atleffect_lis implements AdvanceableListener
	{
		protected ShipAPI ship;
		protected float timer;
		
		public Jc_atleffect_lis(ShipAPI target)
		{
			ship = target;
			timer = EFFECT_TIME;
		}
		
		public void refresh()
		{
			timer = EFFECT_TIME;
		}
		
		@Override
		public void advance(float amount)
		{
			// A refresh on every frame keeps the timer near 2. Once the beams leave the target, it
			// runs out about two seconds later.
			timer -= amount;
			
			// The modifiers are lifted under the same key they were set with, and the listener
			// then removes itself from the ship.
			if (timer < 0f || ship.isHulk())
			{
				ship.getMutableStats().getDamageToFighters().unmodifyMult(EFFECT_KEY);
				ship.getMutableStats().getDamageToMissiles().unmodifyMult(EFFECT_KEY);
				
				ship.removeListenerOfClass(Jc_atleffect_lis.class);
			}
			else
			{
				// The modifiers are reapplied each frame under one key, so the value stays 0.5
				// rather than compounding.
				ship.getMutableStats().getDamageToFighters().modifyMult(EFFECT_KEY, EFFECT_MULT);
				ship.getMutableStats().getDamageToMissiles().modifyMult(EFFECT_KEY, EFFECT_MULT);
				if (ship.getFluxTracker() != null)
					ship.getFluxTracker().increaseFlux(amount * 50f, false);
			}
		}
	}
}
