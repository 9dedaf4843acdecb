/*
 * Beam plugin that adds fuse build-up, through the target's fuse effect, each frame the beam
 * touches a ship. The amount is the frame time and the point is the beam's end, credited to the
 * beam's source ship. The spec is looked up on first use and cached in a protected field that
 * subclasses read.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.weapons.Jc_sf_fuse_main.FuseSpec;

public class Jc_sf_fuse_BaseBeamEffect implements BeamEffectPlugin {

    protected FuseSpec spec = null;
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) { 
        if (spec == null) {
            spec = getFuseSpec(beam.getWeapon());
            // If no spec can be had, nothing is applied and the lookup is tried again next frame.
            if (spec == null) return;
        }
        
        if (beam.getDamageTarget() instanceof ShipAPI) {
            ShipAPI target = (ShipAPI)beam.getDamageTarget();
            
            Jc_sf_fuse_main.getOrCreateEffect(target).addEffectAndIncrease(spec, beam.getSource(), amount, beam.getTo());
        }
    }
    
    /**
     * Prefers the spec stored for the weapon and only creates one when none is stored.
     */
    protected FuseSpec getFuseSpec(WeaponAPI weapon) {
        FuseSpec spec = Jc_sf_fuse_main.getStoredSpec(weapon);
        if (spec == null) {
            spec = Jc_sf_fuse_main.createSpec(weapon);
        }
        return spec;
    }
}
