/*
 * On-hit counterpart of the base beam effect. Each projectile hit on a ship adds fuse build-up at
 * the impact point, credited to the projectile's source ship. Targets that are not ships are
 * ignored.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.scripts.weapons.Jc_sf_fuse_main.FuseSpec;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_fuse_BaseOnHitEffect implements OnHitEffectPlugin {

    protected FuseSpec spec = null;
    
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        if (spec == null) {
            // The spec comes from the first hitting projectile's weapon and is cached for this
            // plugin instance. A null result means the lookup is tried again on the next hit.
            spec = getFuseSpec(projectile.getWeapon());
            if (spec == null) return;
        }
        
        if (target instanceof ShipAPI) {
            ShipAPI targetship = (ShipAPI)target;
            
            // Passes 0 as the duration, where the beam version passes the frame time.
            Jc_sf_fuse_main.getOrCreateEffect(targetship).addEffectAndIncrease(spec, projectile.getSource(), 0f, point);
        }
    }
    
    /**
     * Same lookup as the beam version: the stored spec first, created only when none is stored.
     */
    protected FuseSpec getFuseSpec(WeaponAPI weapon) {
        FuseSpec spec = Jc_sf_fuse_main.getStoredSpec(weapon);
        if (spec == null) {
            spec = Jc_sf_fuse_main.createSpec(weapon);
        }
        return spec;
    }

}
