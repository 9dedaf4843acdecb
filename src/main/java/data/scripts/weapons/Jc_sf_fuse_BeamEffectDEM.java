/*
 * Adds to a struck ship's fuse effect every frame a beam hits it, using a spec built from the
 * weapon and crediting a drone's mothership as the source.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_sf_fuse_BeamEffectDEM extends Jc_sf_fuse_BaseBeamEffect {


    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        // The spec is resolved once and kept; if none can be built, the frame is skipped and the
        // lookup is retried next frame.
        if (spec == null) {
            spec = getFuseSpec(beam.getWeapon());
            if (spec == null) return;
        }

        // Only ship targets count; any other kind of damage target gets no fuse effect.
        if (beam.getDamageTarget() instanceof ShipAPI) {
            ShipAPI target = (ShipAPI) beam.getDamageTarget();

            Jc_sf_fuse_main.getOrCreateEffect(target).addEffectAndIncrease(spec, getSource(beam), amount, beam.getTo()); // increase effect
        }
    }

    // a drone's beam counts its mothership as the source
    protected ShipAPI getSource(BeamAPI beam) {
        ShipAPI result = beam.getSource();
        // Only a ShipAPI stored under the mothership flag replaces the source.
        if (result.getAIFlags() != null && result.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP) instanceof ShipAPI) {
            result = (ShipAPI) result.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP);
        }
        return result;
    }

    @Override
    protected Jc_sf_fuse_main.FuseSpec getFuseSpec(WeaponAPI weapon) {
        // use the spec already stored for the weapon, if any
        Jc_sf_fuse_main.FuseSpec spec = Jc_sf_fuse_main.getStoredSpec(weapon);

        // otherwise, generate the spec by parsing ancillary hl
        if (spec == null) {
            if (weapon == null || weapon.getSpec() == null) return null;
            String[] hls = weapon.getSpec().getCustomAncillaryHL().split("\\|");
            if (hls.length < 1) return null;

            // The first |-separated part becomes the weight, e.g. "3 | x" gives 3.0; non-integer
            // text throws.
            float weight = Integer.parseInt(hls[0].trim());
            spec = Jc_sf_fuse_main.createSpec(weapon, weight, null, null, null);
        }
        return spec;
    }
}
