/*
 * When the weapon fires, hands each projectile to Jc_asm_Util.addBaseTrackingProj with a turn
 * rate, the weapon id and an optional extra effect. Subclasses change the tracking by overriding
 * the two hook methods.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.Jc_asm_Util;

public class Jc_asm_BaseTrackingAmmoEffect implements OnFireEffectPlugin
{
	@Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine)
	{
		Jc_asm_Util.addBaseTrackingProj(projectile, getTurnRate(projectile,weapon), weapon.getId(), getExtraEffect(projectile,weapon));
	}
	
	/**
	 * The base class supplies no extra effect object.
	 */
	protected Jc_asm_Util.BaseTrackingProjData.ProjEffectAPI getExtraEffect(DamagingProjectileAPI projectile, WeaponAPI weapon)
	{
		return null;
	}
	
	/**
	 * The base class gives a turn rate of zero.
	 */
	protected float getTurnRate(DamagingProjectileAPI projectile, WeaponAPI weapon)
	{
		return 0f;
	}
}
