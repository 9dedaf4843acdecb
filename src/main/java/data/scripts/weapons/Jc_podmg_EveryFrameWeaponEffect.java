package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.hullmods.Jc_auto_civ_mod;

/**
 * While the weapon's charge level is above zero, and on the single frame when it drops back to
 * zero, asks the Jc_auto_civ_mod pod layer for render weights for this weapon on the next frame.
 * The request is made only when the layer is present and its data_recorded is 1 or less. The layer
 * type picks which of the three weights is 1; the other two are 0.25.
 */
public class Jc_podmg_EveryFrameWeaponEffect implements EveryFrameWeaponEffectPlugin {
	
	/**
	 * This flag lets the frame when charge reaches zero run once more. After that, the effect
	 * stays idle until the weapon charges again.
	 */
	protected boolean firingLastFrame = false;

	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		if (weapon.getChargeLevel() > 0f)
			firingLastFrame = true;
		else {
			if (!firingLastFrame) return;
			firingLastFrame = false;
		}
		
		Jc_auto_civ_mod.Jc_auto_pod_layer layer = Jc_auto_civ_mod.getCLRP();
		if (layer != null && layer.data_recorded <= 1) {
			int type = layer.getType();
			float h = 1f;
			float l = 0.25f;
			if (type == 0)
				layer.setRenderNextFrame(weapon, h, l, l, 1);
			else if (type == 1)
				layer.setRenderNextFrame(weapon, l, h, l, 1);
			else
				layer.setRenderNextFrame(weapon, l, l, h, 1);
		}
	}

}
