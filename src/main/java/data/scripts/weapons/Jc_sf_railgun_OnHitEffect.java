/*
 * Turns a railgun hit on a ship into a secondary blast. Only projectiles whose custom data carries
 * the marker key qualify. For those, the hit point gets a high-explosive area strike through
 * Jc_asm_Util.spawnStandardAOE, plus an animated sprite layer drawn above ships at a random
 * rotation.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_railgun_OnHitEffect implements OnHitEffectPlugin {
    private static final float EXPLOSION_R = 120f;
    private static final float DAMAGE_RATE = 1.0f;


	@Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        if (!(target instanceof ShipAPI))
            return;
        // Projectiles without the marker key in their custom data do nothing here, even when they
        // hit a ship.
        if (!projectile.getCustomData().containsKey("jc_specialWeapon_noCodeSpawn"))
            return;

        // DAMAGE_RATE is 1.0, so a 500-damage shot passes 500 to the blast.
        float dam = projectile.getDamageAmount()*DAMAGE_RATE;

        Jc_asm_Util.spawnStandardAOE(projectile.getSource(), point, dam, 0, EXPLOSION_R,
                0.5f, DamageType.HIGH_EXPLOSIVE, null);

        // The same size is used for width and height, and the rotation below falls in [0, 360)
        // degrees.
        float size = 268.8f;
        Jc_asm_Util.addStandardCombatLayer(new Jc_asm_Util.BaseLayerData("jc_asm", "jc_sf_explode_", true, 20, 1.0f, 0f,
                CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER, point, size, size, 1f,
                360f*(float)Math.random(), new Color(255,150,127,255), true));
    }

}
