package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

/*用于根据武器的充能程度渲染武器的充能状态。
*/

public class Jc_asm_BaseChargeAnimationEffect implements EveryFrameWeaponEffectPlugin {

	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		// In any of these states the animation keeps its current frame.
		if (engine.isPaused() || weapon.isDisabled() || weapon.getAnimation() == null) 
			return;
		
		ShipAPI ship = weapon.getShip();
		if (ship != null)
		{
			if (ship.isHulk() || !ship.isAlive()) return;
			
			if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloadedOrVenting()) return;
		}
		
		//frame count -1 to avoid going past the last frame
		//animation frame matches charge level; no need to progress over timer.
		int frame = Math.round((weapon.getAnimation().getNumFrames() - 1) * weapon.getChargeLevel());
		weapon.getAnimation().setFrame(frame);
	}
}
