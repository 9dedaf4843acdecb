/*
 * Every frame, shrinks the weapon's sprite to zero size and makes it fully transparent, so the
 * weapon is never drawn wherever this plugin runs.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.awt.Color;

public class Jc_HideAlwaysEffect implements EveryFrameWeaponEffectPlugin {

    public static final Color COLOR_HIDE = new Color(0, 0, 0, 0);

    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (weapon.getSprite() == null) return;
        weapon.getSprite().setSize(0f, 0f);
        weapon.getSprite().setColor(COLOR_HIDE);
    }
}
