/*
 * Adds nothing of its own: advance only forwards to Jc_HideAlwaysEffect, so the weapon behaves
 * exactly like that base effect.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_sf_shadowlord_missileEffect extends Jc_HideAlwaysEffect {
	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {

		super.advance(amount, engine, weapon);
	}
}
