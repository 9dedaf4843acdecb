/*
 * Gives the piloted ship a two-level skill that trades weapon damage for flux efficiency, then
 * adds point-defense, armor-hit and range bonuses. Level1 scales energy, ballistic and missile
 * damage by WEAPON_DAMAGE_MULT and their flux cost by WEAPON_FLUX_MULT. Level2 raises damage to
 * fighters and missiles, hit strength and energy and ballistic range. Each apply registers its
 * modifiers under the given id, and the matching unapply removes exactly those by the same id.
 */
package data.scripts.campaign.skills;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.campaign.skills.BaseSkillEffectDescription;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

public class Jc_cm_balance {
    /**
     * Roughly two thirds of damage is kept, e.g. a 300 damage shot deals about 200.
     */
    public static final float WEAPON_DAMAGE_MULT = 0.66667f;
    /**
     * Halves weapon flux cost, e.g. a shot costing 100 flux costs 50.
     */
    public static final float WEAPON_FLUX_MULT = 0.5f;
    public static final float DAMAGE_PD_PERCENT = 50f;
    /**
     * Used as a percent bonus to hit strength, which is the strength of a hit in armor damage
     * calculation.
     */
    public static final float DAMAGE_ARMOR_PERCENT = 50f;
    /**
     * Applied only to energy and ballistic range; missiles get no range bonus.
     */
    public static final float WEAPON_RANGE_PERCENT = 10f;

    public static class Level1 extends BaseSkillEffectDescription implements ShipSkillEffect {
        public void apply(final MutableShipStatsAPI stats, final ShipAPI.HullSize hullSize, final String id, final float level) {
            stats.getEnergyWeaponDamageMult().modifyMult(id, WEAPON_DAMAGE_MULT);
            stats.getBallisticWeaponDamageMult().modifyMult(id, WEAPON_DAMAGE_MULT);
            stats.getMissileWeaponDamageMult().modifyMult(id, WEAPON_DAMAGE_MULT);
            stats.getEnergyWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);
            stats.getBallisticWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);
            stats.getMissileWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);
        }

        public void unapply(final MutableShipStatsAPI stats, final ShipAPI.HullSize hullSize, final String id) {
            stats.getEnergyWeaponDamageMult().unmodify(id);
            stats.getBallisticWeaponDamageMult().unmodify(id);
            stats.getMissileWeaponDamageMult().unmodify(id);
            stats.getEnergyWeaponFluxCostMod().unmodify(id);
            stats.getBallisticWeaponFluxCostMod().unmodify(id);
            stats.getMissileWeaponFluxCostMod().unmodify(id);
        }

        public void createCustomDescription(final MutableCharacterStatsAPI stats, final SkillSpecAPI skill, final TooltipMakerAPI info, final float width) {
            this.init(stats, skill);
            Color nhc = Misc.getNegativeHighlightColor();
            // Draws the drawback line dimmed at alpha 155 while the skill is not learned.
            if (stats.getSkillLevel(skill.getId()) <= 0.0f) {
                nhc = Misc.setAlpha(nhc, 155);
            }
            // Both lines build their percent from the same constants as apply via
            // Jc_asm_Util.multToPercent, so changing a constant also updates this text.
            info.addPara("所有武器产生的幅能减少 " + Jc_asm_Util.multToPercent(WEAPON_FLUX_MULT) + "%", hc, 0.0f);
            info.addPara("所有武器造成的伤害减少 " + Jc_asm_Util.multToPercent(WEAPON_DAMAGE_MULT) + "%", nhc, 0.0f);
        }

        public ScopeDescription getScopeDescription() {
            return ScopeDescription.PILOTED_SHIP;
        }
    }

    public static class Level2 extends BaseSkillEffectDescription implements ShipSkillEffect {
        public void apply(final MutableShipStatsAPI stats, final ShipAPI.HullSize hullSize, final String id, final float level) {
            stats.getDamageToFighters().modifyPercent(id, DAMAGE_PD_PERCENT);
            stats.getDamageToMissiles().modifyPercent(id, DAMAGE_PD_PERCENT);
            // +50% hit strength makes hits count as stronger against armor without raising the
            // damage number itself.
            stats.getHitStrengthBonus().modifyPercent(id, DAMAGE_ARMOR_PERCENT);
            stats.getEnergyWeaponRangeBonus().modifyPercent(id, WEAPON_RANGE_PERCENT);
            stats.getBallisticWeaponRangeBonus().modifyPercent(id, WEAPON_RANGE_PERCENT);
        }

        public void unapply(final MutableShipStatsAPI stats, final ShipAPI.HullSize hullSize, final String id) {
            stats.getDamageToFighters().unmodify(id);
            stats.getDamageToMissiles().unmodify(id);
            stats.getHitStrengthBonus().unmodify(id);
            stats.getEnergyWeaponRangeBonus().unmodify(id);
            stats.getBallisticWeaponRangeBonus().unmodify(id);
        }

        public void createCustomDescription(final MutableCharacterStatsAPI stats, final SkillSpecAPI skill, final TooltipMakerAPI info, final float width) {
            this.initElite(stats, skill);
            // These lines hard-code 50% and 10% rather than reading DAMAGE_PD_PERCENT,
            // DAMAGE_ARMOR_PERCENT and WEAPON_RANGE_PERCENT, so the text must be edited whenever
            // those constants change.
            info.addPara("对导弹和战机造成的伤害提高 50%", hc, 0.0f);
            info.addPara("对敌方装甲的伤害计算强度提高 50%", hc, 0.0f);
            info.addPara("实弹与能量武器射程提高 10%", hc, 0.0f);
        }

        public ScopeDescription getScopeDescription() {
            return ScopeDescription.PILOTED_SHIP;
        }
    }
}
