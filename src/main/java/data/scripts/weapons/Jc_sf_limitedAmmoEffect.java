/*
 * Each frame, refills the ammo of ammo-using weapons mounted on a station, or on a module whose
 * parent is a station, so those weapons never run out. Weapons on other ships use ammo normally.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_sf_limitedAmmoEffect implements EveryFrameWeaponEffectPlugin
{

	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon)
	{
        if(!weapon.usesAmmo())
			return;
		
		ShipAPI ship =weapon.getShip();
		if(ship==null)
			return;
		//空间站及其模块的弹药无限
		boolean tmp=ship.isStation();
		tmp|=(ship.isStationModule()&&ship.getParentStation()!=null&&ship.getParentStation().isStation());
		if(tmp)
		{
			weapon.resetAmmo();
		}
	}
}
