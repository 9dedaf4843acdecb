/*
 * On each combat frame, passes any live, non-hulk, non-fighter ship on owner side 1 to
 * Jc_asm_BossCombatPlugin.markAsBossStatic; all other ships are skipped.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.combat.Jc_asm_BossCombatPlugin;

public class Jc_no_retreat extends BaseHullMod {

    public void advanceInCombat(ShipAPI ship, float amount) {
        if (ship.isFighter() 
                || !ship.isAlive()
                || ship.isHulk()) {
            return;
        }
        if (ship.getOwner()==1) Jc_asm_BossCombatPlugin.markAsBossStatic(ship);
    }
}
