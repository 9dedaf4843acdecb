/*
 * Drives the alpha of a white bay light with a ChargeTimer, switching between the attack and
 * normal templates as fighters are ordered out or pulled back. The level carries over across a
 * switch. Unlike the colored variant, it leaves the sprite untouched outside combat or without a
 * ship. Hulks, pieces and dead ships get a fully transparent sprite.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

public class Jc_sf_BayLightEffectStation implements EveryFrameWeaponEffectPlugin {
    
    public static final float RR_BASE = 0.9f;
    public static final float RR_URGENT = 0.4f;
    
    public static final float ALPHA_MAX = 1f;
    public static final float ALPHA_MIN = 0f;
    
    public static final Jc_asm_Util.ChargeTimer TIMER_ATK = new Jc_asm_Util.ChargeTimer
            (2, 0.1f, 0.2f, 0.1f, 0.2f, ALPHA_MAX);
    public static final Jc_asm_Util.ChargeTimer TIMER_NORMAL = new Jc_asm_Util.ChargeTimer
            (1, 1f, 1f, 1f, 0.0f, ALPHA_MAX);
    
    protected boolean atkLast = false;
    
    protected Jc_asm_Util.ChargeTimer timer = null;
    
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if(weapon.getSprite() == null){
            return;
        }
        if(Global.getCurrentState() != GameState.COMBAT ||
                weapon.getShip() == null){
            return;
        }
        
        if(weapon.getShip().isHulk() ||
                weapon.getShip().isPiece() ||
                !weapon.getShip().isAlive()){
            weapon.getSprite().setColor(new Color(0,0,0,0));
            return;
        }
        boolean atk=!weapon.getShip().isPullBackFighters();
        
        if(timer==null){
            if(atk){
                timer = TIMER_ATK.makeCopy();
            }else{
                timer = TIMER_NORMAL.makeCopy();
            }
        }
        
        timer.advance(amount);
        float level = timer.getLevelStrict();
        
        // A new copy starts from the level just read, so the fade continues from the current
        // brightness instead of resetting.
        if(atk && !atkLast){
            timer = TIMER_ATK.makeCopy();
            timer.setInitLevel(level);
        }else if(!atk && atkLast){
            timer = TIMER_NORMAL.makeCopy();
            timer.setInitLevel(level);
        }
        
        atkLast = atk;
        
        // Alpha runs from 0 to 255; level 1 gives 255.
        int alpha = Math.round(
                (ALPHA_MAX * level + ALPHA_MIN) * 255f
                );
        
        weapon.getSprite().setColor(new Color(255, 255, 255, alpha));
    }   
}
