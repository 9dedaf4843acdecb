/*
 * When a shot is fired, sets its damage's flux component to its full base damage if the firing
 * ship's variant has the missleracks hull mod, or if the weapon is small and the variant has
 * missile_autoloader.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_sf_emissile_OnFireEffect implements OnFireEffectPlugin {

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if (projectile.getSource() != null && projectile.getSource().getVariant() != null) {
            ShipVariantAPI variant = projectile.getSource().getVariant();
            // && binds tighter than ||, so the small-size check only applies to the autoloader
            // case, and missleracks alone counts for a weapon of any size.
            if (variant.hasHullMod("missleracks")
                    || weapon != null && weapon.getSize() == WeaponAPI.WeaponSize.SMALL 
                    && variant.hasHullMod("missile_autoloader")) {
                projectile.getDamage().setFluxComponent(projectile.getBaseDamageAmount());
            }
        }
    }
    
}
