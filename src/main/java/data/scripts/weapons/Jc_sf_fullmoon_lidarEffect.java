/*
 * Each frame, records where this weapon's beam lands on a live enemy ship, keyed by this weapon in
 * a LidarLocationListener on that target. Only the first such beam per frame is recorded, though
 * every hostile hit gets a red fringe. Beams on hulks or on same-owner ships get a dim blue fringe
 * and are not recorded.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.Jc_asm_Util;
import data.scripts.shipsystems.Jc_sf_fullmoon_sys.LidarLocationListener;
import data.scripts.shipsystems.Jc_sf_fullmoon_sys.LidarLocationListener.LidarLocationData;

import java.awt.Color;

public class Jc_sf_fullmoon_lidarEffect implements EveryFrameWeaponEffectPlugin {
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (weapon == null || weapon.getShip() == null) {
            return;
        }
        
        boolean record = false;
        for (BeamAPI beam : weapon.getBeams()) {
            // Beams that hit nothing, or hit a non-ship, keep their fringe colour unchanged.
            if (beam.getDamageTarget() instanceof ShipAPI) {
                ShipAPI target = (ShipAPI)beam.getDamageTarget();
                if (target.isHulk() || target.getOwner() == weapon.getShip().getOwner()) {
                    beam.setFringeColor(new Color(0,0,155,40));
                    continue;
                }
                
                if (!record) {
                    record = true;
                    
                    LidarLocationListener listener = null;
                    // Reuses the first existing listener on the target, so a ship carries one
                    // shared listener.
                    for (LidarLocationListener lis : target.getListeners(LidarLocationListener.class)) {
                        listener = lis;
                        break;
                    }
                    if (listener == null) {
                        listener = new LidarLocationListener(target);
                        target.addListener(listener);
                    }
                    
                    // An existing entry has its stored point moved to the beam's end, made
                    // relative to the target, and its timer reset to 1. Otherwise a new entry is
                    // created for this weapon.
                    if (listener.datas.containsKey(weapon)) {
                        LidarLocationData d = listener.datas.get(weapon);
                        d.location = Jc_asm_Util.getRelativeCoordinate(target, beam.getTo());
                        d.timer = 1f;
                    } else {
                        LidarLocationData d = new LidarLocationData(weapon, Jc_asm_Util.getRelativeCoordinate(target, beam.getTo()));
                        listener.datas.put(weapon, d);
                    }
                }
                
                beam.setFringeColor(new Color(155,0,0,40));
            }
        }
        
    }
}
