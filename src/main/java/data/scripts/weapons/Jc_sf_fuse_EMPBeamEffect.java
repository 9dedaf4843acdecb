package data.scripts.weapons;

import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_sf_fuse_EMPBeamEffect extends Jc_sf_fuse_BaseBeamEffect{



    @Override
    protected Jc_sf_fuse_main.FuseSpec getFuseSpec(WeaponAPI weapon) {
        // use the spec already stored for the weapon, if any
        Jc_sf_fuse_main.FuseSpec spec = Jc_sf_fuse_main.getStoredSpec(weapon);
        // otherwise, generate the spec by parsing ancillary hl
        if (spec == null) {
            if (weapon == null || weapon.getSpec() == null) return null;
            String[] hls = weapon.getSpec().getCustomAncillaryHL().split("\\|");
            // A value made only of '|' characters yields no fields.
            if (hls.length < 1) return null;

            // The first field must be a whole number. A decimal such as "1.5" makes parseInt
            // throw. The result is widened to float.
            float emp = Integer.parseInt(hls[0].trim());
            spec = Jc_sf_fuse_main.createSpec(weapon, null, emp, null, null);
        }
        return spec;
    }
}
