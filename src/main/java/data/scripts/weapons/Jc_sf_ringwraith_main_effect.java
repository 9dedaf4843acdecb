/*
 * Per-frame visuals and AI restraint for the main weapon. It hides the weapon glow while the
 * shared flag in Jc_sf_bloodmoon_BeamEffect.WeaponGlowSizeMult is set. It stops AI-controlled
 * ships from using their system while the weapon charges or fires, and plays a sound when charge
 * rises from zero. Every 0.05–0.1 s it emits particles at the first fire point, with size,
 * lifetime and colour scaled by charge level. Between frames it keeps only the interval timer and
 * activeLastFrame.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_ringwraith_main_effect implements EveryFrameWeaponEffectPlugin {


    protected IntervalUtil timerP = new IntervalUtil(0.05f, 0.1f);
    protected boolean activeLastFrame = false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        //保持光效消失
        if(Jc_sf_bloodmoon_BeamEffect.WeaponGlowSizeMult.applyMult){
            // This runs before the pause check, so the glow stays hidden even while the game is
            // paused.
            weapon.setWeaponGlowHeightMult(0);
            weapon.setWeaponGlowWidthMult(0);
        }

        if(engine.isPaused()||weapon.isDisabled()||weapon.getShip()==null) return;

        ShipAPI ship = weapon.getShip();
        // AI ships lose the system command on every frame the weapon charges or fires.
        // Player-piloted ships are not blocked.
        if(Jc_asm_Util.isAIControled(ship)&&(Jc_asm_Util.isChargingUp(weapon)||Jc_asm_Util.isActive(weapon)))
            ship.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);

        //粒子
        timerP.advance(amount);
        float level = weapon.getChargeLevel();
        boolean active = level>0f;
        // The sound plays only on the rising edge, when charge goes from 0 to above 0. The falling
        // edge is silent.
        if(active!=activeLastFrame)
        {
            if(active) {
                String sid = "jc_sf_"+"bloodmoon"+"_main_1";
                Global.getSoundPlayer().playSound(sid, 1f, 1f, weapon.getLocation(), ship.getVelocity());
            }
        }
        activeLastFrame = active;

        if(timerP.intervalElapsed()){
            if(Jc_asm_Util.isChargingUp(weapon)) {

                // Charge level is 0–1, and the float Color components take 0–1. At level 0.5 the
                // size is random in 40–80 and the colour is (0.25, 0.3125, 0.5), a blue tint. At
                // level 1 the size reaches 40–140.
                engine.addHitParticle(weapon.getFirePoint(0), ship.getVelocity(), Jc_asm_Util.getRandomNumber(40, level * 120f + 20), Jc_asm_Util.getRandomNumber(0.5f, 0.5f + level), Jc_asm_Util.getRandomNumber(0.1f, 0.1f + level/10f), new Color(level/2,level/1.6f,level ));
                engine.addSwirlyNebulaParticle(weapon.getFirePoint(0), new Vector2f(), Jc_asm_Util.getRandomNumber(40, level * 120f + 20),1.2f , 0.15f, 0f, 0.35f*level, new Color(level/1.8f,level/1.2f,level ), false);

                // Five sparks, each with velocity set to a random point at radius 5 + 35·level
                // around the ship's velocity (40 at full charge).
                for (int i = 0; i < 5; i++)
                    engine.addHitParticle(weapon.getFirePoint(0), Misc.getPointAtRadius(ship.getVelocity(), 5+35 * level), Jc_asm_Util.getRandomNumber(2, level * 2 + 2), Jc_asm_Util.getRandomNumber(0.5f, 0.5f + level), Jc_asm_Util.getRandomNumber(0.75f, 0.75f + level/4f), new Color(level/2,level/1.6f,level));
            }
            else if(Jc_asm_Util.isActive(weapon)) {
                // While firing, a single flash is drawn, in a grey whose brightness follows the
                // charge level.
                engine.addHitParticle(weapon.getFirePoint(0), ship.getVelocity(), Jc_asm_Util.getRandomNumber(40, level * 120f + 20), Jc_asm_Util.getRandomNumber(0.5f, 0.5f + level), Jc_asm_Util.getRandomNumber(0.1f, 0.1f + level/10f), new Color(level,level,level));
            }

        }

    }

}
