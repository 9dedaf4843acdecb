/*
 * Gives the piloted ship a two-level skill that trades armor for tougher shields, then improves
 * shield handling. Level1 scales shield damage taken by SHIELD_DAMAGE_MULT and armor by
 * ARMOR_MULT. Level2 speeds shield unfold and turn, lowers upkeep and scales the dynamic stat
 * "shield_pierced_mult". All modifiers are keyed by the given id, and each unapply removes the
 * ones its apply added.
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

public class Jc_cm_shield {
    /**
     * Example: 100 damage to the shield counts as 75.
     */
    public static final float SHIELD_DAMAGE_MULT = 0.75f;
    public static final float SHIELD_SPEED_PERCENT = 50f;
    public static final float SHIELD_KEEP_MULT = 0.7f;
    /**
     * Multiplies the armor rating, e.g. 1000 armor becomes 500.
     */
    public static final float ARMOR_MULT = 0.5f;
    /**
     * Multiplier for the "shield_pierced_mult" dynamic stat; 0.5 halves that stat's value.
     */
    public static final float SHIELD_PIERCE_MULT = 0.5f;

    public static class Level1 extends BaseSkillEffectDescription implements ShipSkillEffect {
        public void apply(final MutableShipStatsAPI stats, final ShipAPI.HullSize hullSize, final String id, final float level) {
            stats.getShieldDamageTakenMult().modifyMult(id, SHIELD_DAMAGE_MULT);
            stats.getArmorBonus().modifyMult(id, ARMOR_MULT);
        }

        public void unapply(final MutableShipStatsAPI stats, final ShipAPI.HullSize hullSize, final String id) {
            stats.getShieldDamageTakenMult().unmodify(id);
            stats.getArmorBonus().unmodify(id);
        }

        public void createCustomDescription(final MutableCharacterStatsAPI stats, final SkillSpecAPI skill, final TooltipMakerAPI info, final float width) {
            this.init(stats, skill);
            Color nhc = Misc.getNegativeHighlightColor();
            // Dims the armor drawback line at alpha 155 while the skill is not learned.
            if (stats.getSkillLevel(skill.getId()) <= 0.0f) {
                nhc = Misc.setAlpha(nhc, 155);
            }
            info.addPara("护盾受到的伤害减少 " + Jc_asm_Util.multToPercent(SHIELD_DAMAGE_MULT) + "%", hc, 0.0f);
            info.addPara("舰船装甲减少 " + Jc_asm_Util.multToPercent(ARMOR_MULT) + "%", nhc, 0.0f);
        }

        public ScopeDescription getScopeDescription() {
            return ScopeDescription.PILOTED_SHIP;
        }
    }

    public static class Level2 extends BaseSkillEffectDescription implements ShipSkillEffect {
        public void apply(final MutableShipStatsAPI stats, final ShipAPI.HullSize hullSize, final String id, final float level) {
            // Percent modifiers add to the base, so +50% makes unfold and turn rates 1.5 times as
            // fast.
            stats.getShieldUnfoldRateMult().modifyPercent(id, SHIELD_SPEED_PERCENT);
            stats.getShieldTurnRateMult().modifyPercent(id, SHIELD_SPEED_PERCENT);
            stats.getShieldUpkeepMult().modifyMult(id, SHIELD_KEEP_MULT);
            // The dynamic stat is looked up by its string key, so apply and unapply must use the
            // same "shield_pierced_mult" text or the modifier would never be removed.
            stats.getDynamic().getStat("shield_pierced_mult").modifyMult(id, SHIELD_PIERCE_MULT);
        }

        public void unapply(final MutableShipStatsAPI stats, final ShipAPI.HullSize hullSize, final String id) {
            stats.getShieldUnfoldRateMult().unmodify(id);
            stats.getShieldTurnRateMult().unmodify(id);
            stats.getShieldUpkeepMult().unmodify(id);
            stats.getDynamic().getStat("shield_pierced_mult").unmodify(id);
        }

        public void createCustomDescription(final MutableCharacterStatsAPI stats, final SkillSpecAPI skill, final TooltipMakerAPI info, final float width) {
            this.initElite(stats, skill);
            // The 50% here is hard-coded and must be kept in step with SHIELD_SPEED_PERCENT; the
            // other two lines derive their numbers from the constants.
            info.addPara("护盾展开和转向速度提高 50%", hc, 0.0f);
            info.addPara("护盾维持所需幅能减少 " + Jc_asm_Util.multToPercent(SHIELD_KEEP_MULT) + "%", hc, 0.0f);
            info.addPara("护盾被EMP电弧击穿概率减少 " + Jc_asm_Util.multToPercent(SHIELD_PIERCE_MULT) + "%", hc, 0.0f);
        }

        public ScopeDescription getScopeDescription() {
            return ScopeDescription.PILOTED_SHIP;
        }
    }
}
