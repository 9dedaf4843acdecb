/*
 * Makes a beam invisible by giving it transparent colors and zero width once its source ship is
 * missing, destroyed or no longer in play; otherwise the beam is left unchanged.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;

import java.awt.Color;

public class Jc_DecoBeamRemove implements BeamEffectPlugin {
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        if (beam.getSource() == null || beam.getSource().isHulk() || !engine.isEntityInPlay(beam.getSource())) {
            beam.setCoreColor(new Color(0, 0, 0, 0));
            beam.setFringeColor(new Color(0, 0, 0, 0));
            beam.setWidth(0f);
        }
    }
}
