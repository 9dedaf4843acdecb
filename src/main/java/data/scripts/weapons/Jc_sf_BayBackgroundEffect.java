/*
 * Tints a bay sprite by the ship's shared fighter replacement rate. Outside combat, or with no
 * ship, it shows COLOR_BASE; on hulks, pieces or dead ships it is fully transparent.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

public class Jc_sf_BayBackgroundEffect implements EveryFrameWeaponEffectPlugin {
    
    public static final Color COLOR_HIDE = new Color(0,0,0,0);
    public static final Color COLOR_BASE = new Color(70,255,235,160);
    public static final Color COLOR_URGENT = new Color(255,70,20,160);
    
    public static final float RR_BASE = 0.9f;
    public static final float RR_URGENT = 0.4f;
    
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if(weapon.getSprite() == null){
            return;
        }
        if(Global.getCurrentState() != GameState.COMBAT ||
                weapon.getShip() == null){
            weapon.getSprite().setColor(COLOR_BASE);
            return;
        }
        
        if(weapon.getShip().isHulk() ||
                weapon.getShip().isPiece() ||
                !weapon.getShip().isAlive()){
            weapon.getSprite().setColor(COLOR_HIDE);
            return;
        }
        
        float level = weapon.getShip().getSharedFighterReplacementRate();
        
        // The rate is passed through limitValue with bounds 0.4 and 0.9 before it is mapped to a
        // blend level.
        level = Jc_asm_Util.limitValue(level, RR_URGENT, RR_BASE);
        
        // Inverts the rate into urgency: 0.9 gives 0, 0.65 gives 0.5 and 0.4 gives 1. That value
        // is the blend level from COLOR_BASE toward COLOR_URGENT.
        level = 1f - (level - RR_URGENT)/(RR_BASE - RR_URGENT);
        
        weapon.getSprite().setColor(Jc_asm_Util.fadeColor(
                COLOR_BASE, COLOR_URGENT, level
                ));
    }   
}
