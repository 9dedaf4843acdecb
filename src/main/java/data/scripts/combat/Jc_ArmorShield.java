/*
 * Applies an armor-style damage reduction to shield hits on one ship, acting as a damage listener.
 * getOrCreateEffect registers at most one instance per ship and keeps its base armor current.
 * applyArmorMod copies the ship's armor stat modifiers into the instance's own stats. On each
 * shield hit, modifyDamageTaken turns armor, hard flux and hit strength into a damage multiplier.
 */
package data.scripts.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

public class Jc_ArmorShield implements DamageTakenModifier {
    /**
     * Id under which the damage multiplier is set on every shield hit; it is also returned to mark
     * the hit as modified.
     */
    public static final String KEY = Jc_ArmorShield.class.getSimpleName();
    /**
     * Read once from game settings when the class loads.
     */
    public static final float DpsToHitStrengthMult = Global.getSettings().getFloat("dpsToHitStrengthMult");

    public ShipAPI ship;
    public float baseArmor;

    /**
     * armorBonus applies to baseArmor; effectiveArmor applies after flux scaling; maxReduction and
     * minFraction start from the game's global settings.
     */
    public StatBonus armorBonus = new StatBonus();
    public StatBonus effectiveArmor = new StatBonus();
    public MutableStat maxReduction = new MutableStat(Global.getSettings().getFloat("maxArmorDamageReduction"));
    public MutableStat minFraction = new MutableStat(Global.getSettings().getFloat("minArmorFraction"));

    private Jc_ArmorShield(ShipAPI ship, float baseArmor) {
        this.ship = ship;
        this.baseArmor = baseArmor;
    }

    @Override
    public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
        // Returning null for hull or armor hits leaves that damage untouched.
        if (!shieldHit) return null;

        //calculate worsened armor rating
        float armor = armorBonus.computeEffective(baseArmor);
        float hardFluxLevel = ship.getHardFluxLevel();
        // Hard flux weakens the armor linearly: with 1000 armor at 0.3 hard flux, 700 remains.
        armor *= Jc_asm_Util.limitValue(1.0f - hardFluxLevel, 0.0f, 1.0f);
        armor = effectiveArmor.computeEffective(armor);
        // Floor against flux: with 1000 bonused armor and a min fraction of 0.1, armor never drops
        // below 100, even at full hard flux.
        armor = Math.max(armor, armorBonus.computeEffective(baseArmor) * minFraction.getModifiedValue());

        //calculate with damages hit strength
        float hit = damage.getBaseDamage() * damage.getType().getShieldMult();
        //if dps
        if (damage.isDps()) hit *= DpsToHitStrengthMult;
        //if source hit strength bonus applied
        if (damage.getStats() != null) hit = damage.getStats().getHitStrengthBonus().computeEffective(hit);

        //damage taken = hit / (hit + armor)
        float mult = hit / (hit + armor);
        //minimum damage
        float minMult = Math.max(0.0f, 1.0f - maxReduction.getModifiedValue());
        // Example: with a hit of 500 and armor of 700, 500/1200 gives about 0.417; with a max
        // reduction of 0.85 the floor is 0.15, so 0.417 is kept.
        mult = Jc_asm_Util.limitValue(mult, minMult, 1.0f);

        damage.getModifier().modifyMult(KEY, mult);

        return KEY;
    }

    /**
     * A null baseArmor falls back to the hull spec rating with the ship's armor bonus applied. The
     * first registered instance is reused and its baseArmor updated; otherwise a new one is
     * created and registered.
     */
    public static Jc_ArmorShield getOrCreateEffect(ShipAPI ship, Float baseArmor) {
        //use param first then vanilla
        if (baseArmor == null) baseArmor = ship.getMutableStats().getArmorBonus().computeEffective(ship.getHullSpec().getArmorRating());
        if (ship.hasListenerOfClass(Jc_ArmorShield.class)) {
            for (Jc_ArmorShield effect : ship.getListeners(Jc_ArmorShield.class)) {
                if (effect.baseArmor != baseArmor) effect.baseArmor = baseArmor;
                return effect;
            }
        }
        Jc_ArmorShield effect = new Jc_ArmorShield(ship, baseArmor);
        ship.addListener(effect);
        return effect;
    }

    //returns the registered effect, or an unregistered one with zero armor
    public static Jc_ArmorShield getEffect(ShipAPI ship) {
        if (ship.hasListenerOfClass(Jc_ArmorShield.class)) {
            for (Jc_ArmorShield effect : ship.getListeners(Jc_ArmorShield.class)) {
                return effect;
            }
        }
        // This instance is never added as a listener, so changing it has no effect on damage the
        // ship takes.
        return new Jc_ArmorShield(ship, 0f);
    }

    /**
     * copies the ship's current armor stat modifiers into this effect for each flag set
     */
    public void applyArmorMod(boolean armorBonus, boolean effectiveArmor, boolean maxReduction, boolean minFraction) {
        // Each flag is independent; the copied modifiers are what modifyDamageTaken reads through
        // these fields.
        if (armorBonus) this.armorBonus.applyMods(ship.getMutableStats().getArmorBonus());

        if (effectiveArmor) this.effectiveArmor.applyMods(ship.getMutableStats().getEffectiveArmorBonus());

        if (maxReduction) this.maxReduction.applyMods(ship.getMutableStats().getMaxArmorDamageReduction());

        if (minFraction) this.minFraction.applyMods(ship.getMutableStats().getMinArmorFraction());
    }
}
