/*
 * Colors a bay light by fighter replacement rate, like the background effect, and drives its alpha
 * with a ChargeTimer. TIMER_ATK applies while fighters are not pulled back, and TIMER_NORMAL
 * applies otherwise. Each instance copies the static template, so the templates themselves are
 * never advanced. On a mode change, a fresh copy starts from the current level, so brightness
 * carries over without a jump.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

public class Jc_sf_BayLightEffect implements EveryFrameWeaponEffectPlugin {
    
    public static final Color COLOR_HIDE = new Color(0,0,0,0);
    public static final Color COLOR_BASE = new Color(70,255,235,160);
    public static final Color COLOR_URGENT = new Color(255,70,20,160);
    
    public static final float RR_BASE = 0.9f;
    public static final float RR_URGENT = 0.4f;
    
    public static final float ALPHA_MAX = 1f;
    public static final float ALPHA_MIN = 0f;
    
    /**
     * Static templates shared by all instances; only copies made with makeCopy are advanced.
     */
    public static final Jc_asm_Util.ChargeTimer TIMER_ATK = new Jc_asm_Util.ChargeTimer
            (2, 0.1f, 0.2f, 0.1f, 0.2f, ALPHA_MAX);
    public static final Jc_asm_Util.ChargeTimer TIMER_NORMAL = new Jc_asm_Util.ChargeTimer
            (1, 1f, 1f, 1f, 0.0f, ALPHA_MAX);
    
    /**
     * Fighter mode from the previous frame, used to spot a change of mode.
     */
    protected boolean atkLast = false;
    
    protected Jc_asm_Util.ChargeTimer timer = null;
    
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
        
        //Compute and set color
        level = Jc_asm_Util.limitValue(level, RR_URGENT, RR_BASE);
        
        level = 1f - (level - RR_URGENT)/(RR_BASE - RR_URGENT);
        
        Color color = Jc_asm_Util.fadeColor(
                COLOR_BASE, COLOR_URGENT, level
                );
        
        boolean atk=!weapon.getShip().isPullBackFighters();
        
        // The first frame picks the timer that matches the current mode.
        if(timer==null){
            if(atk){
                timer = TIMER_ATK.makeCopy();
            }else{
                timer = TIMER_NORMAL.makeCopy();
            }
        }
        
        timer.advance(amount);
        level = timer.getLevelStrict();
        
        // The swap comes after this frame's level is read, so the new timer first affects the next
        // frame.
        if(atk && !atkLast){
            timer = TIMER_ATK.makeCopy();
            timer.setInitLevel(level);
        }else if(!atk && atkLast){
            timer = TIMER_NORMAL.makeCopy();
            timer.setInitLevel(level);
        }
        
        atkLast = atk;
        
        // Example: level 0.5 gives round(127.5) = 128.
        int alpha = Math.round(
                (ALPHA_MAX * level + ALPHA_MIN) * 255f
                );
        
        weapon.getSprite().setColor(new Color(
                color.getRed(), color.getGreen(), color.getBlue(), alpha));
    }   
}
