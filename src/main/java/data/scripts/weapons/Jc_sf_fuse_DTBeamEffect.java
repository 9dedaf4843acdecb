/*
 * Beam effect whose fuse spec sets only a damage type. The spec is the one stored for the weapon,
 * or else is built from the first pipe-separated field of the weapon's custom ancillary highlight
 * text, matched against three fixed names.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_sf_fuse_DTBeamEffect extends Jc_sf_fuse_BaseBeamEffect {

    @Override
    protected Jc_sf_fuse_main.FuseSpec getFuseSpec(WeaponAPI weapon) {
        // use the spec already stored for the weapon, if any
        Jc_sf_fuse_main.FuseSpec spec = Jc_sf_fuse_main.getStoredSpec(weapon);
        // otherwise, generate the spec by parsing ancillary hl
        if (spec == null) {
            if (weapon == null || weapon.getSpec() == null) return null;
            String[] hls = weapon.getSpec().getCustomAncillaryHL().split("\\|");
            if (hls.length < 1) return null;
            // damage type
            String name = hls[0].trim();
            // ENERGY is the fallback, so an empty or unrecognised first field still yields a spec
            // with ENERGY damage; only the three exact names after trimming select another type.
            DamageType dt = DamageType.ENERGY;
            if (name.equals("动能")) {
                dt = DamageType.KINETIC;
            } else if (name.equals("高爆")) {
                dt = DamageType.HIGH_EXPLOSIVE;
            } else if (name.equals("破片")) {
                dt = DamageType.FRAGMENTATION;
            }

            spec = Jc_sf_fuse_main.createSpec(weapon, null, null, dt, null);
        }
        return spec;
    }
}
