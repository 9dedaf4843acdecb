/*
 * While the weapon's beam fires, draws a short visual EMP arc along a random stretch of the beam
 * every 0.1 to 0.3 seconds. Each frame advance checks for pause and disablement, asks
 * Jc_asm_Util.isActive, and requires a beam before ticking the timer. When the timer fires, the
 * arc's length and position are rolled, its colours copy the beam's colours dimmed by brightness,
 * and both ends are anchored to the firing ship.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_fusebeamEffect implements EveryFrameWeaponEffectPlugin {
    public static final float LENGTH_MIN=100f;
    public static final float LENGTH_MAX=200f;

    /**
     * Randomised interval kept by this plugin instance across frames; it spaces out the arcs.
     */
    protected IntervalUtil timer=new IntervalUtil(0.1f,0.3f);

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if(engine.isPaused() || weapon.isDisabled()){
            return;
        }
        ShipAPI ship=weapon.getShip();
        if(!Jc_asm_Util.isActive(weapon) || weapon.getBeams().isEmpty()){
            return;
        }
        timer.advance(amount);
        if(timer.intervalElapsed()){
            BeamAPI beam=weapon.getBeams().get(0);
            float length=Jc_asm_Util.getRandomNumber(LENGTH_MIN,LENGTH_MAX);
            float beamLength= Misc.getDistance(beam.getFrom(),beam.getTo());
            // Beams shorter than the rolled length get no arc this interval; a 500-unit beam with
            // a rolled length of 150 allows a start anywhere from 0 to 350.
            if(beamLength<length){
                return;
            }
            float beginLength=Jc_asm_Util.getRandomNumber(0f,beamLength-length);
            float endLength=beginLength+length;
            Vector2f from= Misc.getUnitVector(beam.getFrom(),beam.getTo());
            // The copy is taken before from is scaled in place, so both points share the unit
            // direction; a start of 100 and end of 250 become points 100 and 250 units out once
            // the beam origin is added.
            Vector2f to=new Vector2f(from);
            from.scale(beginLength);
            to.scale(endLength);
            Vector2f.add(from,beam.getFrom(),from);
            Vector2f.add(to,beam.getFrom(),to);
            // The alpha of both colours is scaled by brightness limited to 0–1, so a beam at half
            // brightness with alpha 200 gives an arc alpha of 100.
            float alphamult= Jc_asm_Util.limitValue(beam.getBrightness(),0f,1f);
            Color core=beam.getCoreColor();
            core=new Color(core.getRed(),core.getGreen(),core.getBlue(),Math.round(alphamult*core.getAlpha()));
            Color frin=beam.getFringeColor();
            frin=new Color(frin.getRed(),frin.getGreen(),frin.getBlue(),Math.round(alphamult*frin.getAlpha()));
            EmpArcEntityAPI emparc= engine.spawnEmpArcVisual(from,ship,to,ship,beam.getWidth(),frin,core);
            emparc.setCoreWidthOverride(beam.getWidth()*0.67f);
            emparc.setSingleFlickerMode();
        }
    }
}
