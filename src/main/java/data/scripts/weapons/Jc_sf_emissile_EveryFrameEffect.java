/*
 * Each frame caps the weapon's max ammo at one, and in combat keeps the weapon group holding it
 * switched on while the ship is AI controlled. On the first combat frame the group is looked up
 * and cached. For player-fleet ships it is dropped unless every weapon in it has an id starting
 * with jc_sf_emissile_. For other ships it is set to linked fire.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponGroupAPI;
import com.fs.starfarer.api.loading.WeaponGroupType;

import data.scripts.Jc_asm_Util;

public class Jc_sf_emissile_EveryFrameEffect implements EveryFrameWeaponEffectPlugin {

    protected boolean init = false;
    protected WeaponGroupAPI group = null;
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) { 
        ShipAPI ship = weapon.getShip();
        if (weapon.usesAmmo()) {
            // Placed before the ship and game-state checks, so the cap also applies outside
            // combat.
            weapon.setMaxAmmo(1);
        }
        
        if (ship == null) {
            return;
        }
        if (Global.getCurrentState() != GameState.COMBAT) {
            return;
        }
        
        if (!init) {
            init = true;
            
            group = ship.getWeaponGroupFor(weapon);
            if (group != null && Jc_asm_Util.isInPlayerFleet(ship)) {
                for (WeaponAPI weap : group.getWeaponsCopy()) {
                    // One weapon with a null id or without the prefix is enough to stop the whole
                    // group from being toggled.
                    if (weap.getId() == null || !weap.getId().startsWith("jc_sf_emissile_")) {
                        group = null;
                        break;
                    }
                }
            }
            if (group != null && !Jc_asm_Util.isInPlayerFleet(ship)) {
                group.setType(WeaponGroupType.LINKED);
            }
        }
        
        if (group != null && Jc_asm_Util.isAIControled(ship)) {
            // init is already set, so once the cache is dropped here the group is never looked up
            // again.
            if (!group.getWeaponsCopy().contains(weapon)) {
                group = null;
                return;
            }
            
            group.toggleOn();
        }
    }
    
}
