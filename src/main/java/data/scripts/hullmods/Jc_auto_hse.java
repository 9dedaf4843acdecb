/*
 * Hullmod for automated ships with Hardened Shields that lowers shield damage taken to 0.9 times
 * and sets armor to 0.5 times. As an S-mod, it also cuts shield upkeep and speeds shield turning
 * and unfolding. Effects apply only while both prerequisite hullmods are on the variant.
 * Installing also needs a shield, no jc_sf_base hullmod, and a base shield flux-per-damage value
 * from Jc_asm_Util of at least 0.599.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.Jc_asm_Util;

public class Jc_auto_hse extends BaseHullMod {
    //护盾强化系数
    private static final float SHIELD_BONUS = 10f;
    //护甲修正比例，由护盾强化系数推算
    private static final float ARMOR_BONUS = SHIELD_BONUS * 5f;
    //(S-)后降低25%护盾维持消耗
    private static final float SHIELD_KEEP = 25f;
    //(S-)后提高50%护盾转向率和展开速度
    private static final float SHIELD_SPEED = 50f;

    /**
     * Description placeholders: index 0 gives 10% and index 1 gives 50%; any other index gives
     * null.
     */
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return (int) (SHIELD_BONUS) + "%";
        if (index == 1) return (int) (ARMOR_BONUS) + "%";
        return null;
    }
    /**
     * S-mod description placeholders: index 0 gives 25% and index 1 gives 50%; any other index
     * gives null.
     */
    public String getSModDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return (int) (SHIELD_KEEP) + "%";
        if (index == 1) return (int) (SHIELD_SPEED) + "%";
        return null;
    }
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Returns before touching stats when either prerequisite is missing, so the mod has no
        // effect if one is later removed.
        if(!stats.getVariant().hasHullMod("automated") || !stats.getVariant().hasHullMod("hardenedshieldemitter")) return;
        if(isSMod(stats)){
            // The upkeep multiplier is 1 - 25 * 0.01 = 0.75.
            stats.getShieldUpkeepMult().modifyMult(id, 1f - (int)(SHIELD_KEEP)*0.01f);
            stats.getShieldTurnRateMult().modifyPercent(id, SHIELD_SPEED);
            stats.getShieldUnfoldRateMult().modifyPercent(id, SHIELD_SPEED);
        }
        stats.getShieldDamageTakenMult().modifyMult(id, 1 - SHIELD_BONUS * 0.01f);
        // The armor multiplier is 1 - 50 * 0.01 = 0.5, and the shield damage-taken multiplier
        // above is 0.9.
        stats.getArmorBonus().modifyMult(id, 1 - ARMOR_BONUS * 0.01f);
    }
    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        if(!ship.getVariant().hasHullMod("jc_sf_base") && Jc_asm_Util.getBaseShieldFluxPerDamage(ship.getHullSpec(), 1f) >= 0.599f && ship.getVariant().hasHullMod("automated") && ship.getVariant().hasHullMod("hardenedshieldemitter") && ship.getShield() != null){
            return true;
        }
        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        // Same conditions as isApplicableToShip, checked in order, so the first failing one picks
        // the message; returns null when none fails.
        if(ship.getVariant().hasHullMod("jc_sf_base") || Jc_asm_Util.getBaseShieldFluxPerDamage(ship.getHullSpec(), 1f) < 0.599f){
            return "无法安装于护盾特化型舰船";
        }else if(!ship.getVariant().hasHullMod("automated")){
            return "只能安装在自动化舰船上";
        }else if(!ship.getVariant().hasHullMod("hardenedshieldemitter")){
            return "必须先安装 强化护盾";
        }else if(ship.getShield() == null){
            return "该舰没有护盾";
        }
        return null;
    }


}
