/*
 * Gives the piloted ship a two-level set of bonuses that only work while isEnable holds: the
 * player has the "automated_ships" skill and no more than one fleet member's captain has this
 * skill. Level1 adds a flat max CR modifier from Jc_asm_Util.getNoAutoCrFlatMod and raises peak CR
 * time, or applies a -5 max CR penalty when disabled. Level2 cuts EMP damage taken, speeds
 * venting, lowers weapon flux by the ship's omega-weapon OP share and zeroes break probability.
 * After the ship is created, Level2 also attaches a listener that runs the Jc_auto_omega_s
 * hullmod's combat logic every frame. Hulls that isShard matches get a reduced version: Level1
 * skips them and Level2 gives them a fixed flux cut and no listener.
 */
package data.scripts.campaign.skills;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.AfterShipCreationSkillEffect;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.skills.BaseSkillEffectDescription;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.hullmods.Jc_auto_omega_s;

import java.awt.Color;

public class Jc_auto_omega_effect {

    /**
     * Skill id that isEnable looks for on each captain to count how many ships carry this effect.
     */
    public static final String ID = "jc_auto_omega_effect";
    public static class Level1 extends BaseSkillEffectDescription implements ShipSkillEffect {
        public ScopeDescription getScopeDescription() {
            return ScopeDescription.PILOTED_SHIP;
        }
        public void createCustomDescription(MutableCharacterStatsAPI stats,
                                            SkillSpecAPI skill,
                                            TooltipMakerAPI info,
                                            float width) {
            init(stats, skill);
            Color nhc = Misc.getNegativeHighlightColor();
            // When the skill is not yet learned, the negative lines are drawn at alpha 155 so they
            // look dimmed; hc is set by init.
            if (stats.getSkillLevel(skill.getId()) <= 0) {
                nhc = Misc.setAlpha(nhc, 155);
            }

            info.addPara("完全抵消内置船插的战备降低效果", hc, 0);
            info.addPara("舰船峰值时间提高 200%", hc, 0);
            info.addPara("玩家必须拥有无人战舰技能", nhc, 0);
            info.addPara("舰队中仅能有一艘舰船拥有该效果", nhc, 0);
        }
        public void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level) {
            // Ships outside the player fleet and shard hulls return before any modifier is added,
            // so they get neither the bonus nor the -5 penalty.
            if (!Jc_asm_Util.getBaseHullMod().isInPlayerFleet(stats) || (isShard(stats))) return;
            if (isEnable()){
                stats.getMaxCombatReadiness().modifyFlat(id, Jc_asm_Util.getNoAutoCrFlatMod(stats),"欧米伽的力量");
                // Percent modifiers add to the base, so +200% triples peak time, e.g. 180 s
                // becomes 540 s.
                stats.getPeakCRDuration().modifyPercent(id,200f);
            }else {
                // The disabled branch still writes under the same id, so unapply clears it just as
                // it clears the enabled modifiers.
                stats.getMaxCombatReadiness().modifyFlat(id, -5,"虚假的欧米伽");
            }
        }
        public void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id) {
            stats.getMaxCombatReadiness().unmodify(id);
            stats.getPeakCRDuration().unmodify(id);
        }
    }
    public static class Level2 extends BaseSkillEffectDescription implements AfterShipCreationSkillEffect {
        public ScopeDescription getScopeDescription() {
            return ScopeDescription.PILOTED_SHIP;
        }
        public void createCustomDescription(MutableCharacterStatsAPI stats,
                                            SkillSpecAPI skill,
                                            TooltipMakerAPI info,
                                            float width) {
            initElite(stats, skill);
            info.addPara("受到的EMP伤害降低 50%", hc, 0);
            info.addPara("强制排幅速率提高 20%", hc, 0);
            info.addPara("基于欧米伽武器的装配点占比降低武器产生的幅能, 至多降低 25%", hc, 0);
            info.addPara("舰船停机后将分裂成数个碎片继续作战", hc, 0);
        }
        public void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level) {
            // Unlike Level1, Level2 adds no penalty when disabled; it adds nothing at all.
            if (!isEnable()) return;
            stats.getEmpDamageTakenMult().modifyMult(id, 0.5f);
            stats.getVentRateMult().modifyPercent(id, 20f);
            // Shards get a flat 0.75 flux multiplier and return here, skipping the zeroed break
            // chance and the OP scan.
            if (isShard(stats)){
                stats.getEnergyWeaponFluxCostMod().modifyMult(id, 0.75f);
                stats.getBallisticWeaponFluxCostMod().modifyMult(id, 0.75f);
                stats.getMissileWeaponFluxCostMod().modifyMult(id, 0.75f);
                return;
            }
            // Multiplying by zero brings the break probability stat to zero, whatever other
            // sources set it to.
            stats.getBreakProb().modifyMult(id, 0);
            // With no variant there is nothing to scan, so only the EMP, vent and break modifiers
            // stay in place.
            if (stats.getVariant() == null) return;
            float ops = 0, tops = 0;
            for (String slot: stats.getVariant().getNonBuiltInWeaponSlots()){
                WeaponSpecAPI spec = stats.getVariant().getWeaponSpec(slot);
                if (spec == null) continue;
                // The cost is taken with the commander's stats, so any OP changes from the
                // commander count in both sums.
                float op = spec.getOrdnancePointCost(getCommanderStats(stats));
                // Weapons tagged "omega" or "jc_omega" add to ops, and every weapon adds to tops;
                // built-in slots are left out of both.
                if (spec.hasTag("omega") || spec.hasTag("jc_omega")) ops += op;
                tops += op;
            }
            float bonus = 0;
            // Example: 10 omega OP out of 40 total gives 0.25*10/40 = 0.0625, so a 0.9375
            // multiplier. An all-omega loadout gives 0.75. With no weapons tops stays 0, and the
            // guard leaves the bonus at 0 instead of dividing by zero.
            if (tops > 0) bonus = 0.25f * ops / tops;
            stats.getEnergyWeaponFluxCostMod().modifyMult(id, 1 - bonus);
            stats.getBallisticWeaponFluxCostMod().modifyMult(id, 1 - bonus);
            stats.getMissileWeaponFluxCostMod().modifyMult(id, 1 - bonus);
        }

        public void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id) {
            stats.getEmpDamageTakenMult().unmodify(id);
            stats.getVentRateMult().unmodify(id);
            stats.getBreakProb().unmodify(id);
            stats.getEnergyWeaponFluxCostMod().unmodify(id);
            stats.getBallisticWeaponFluxCostMod().unmodify(id);
            stats.getMissileWeaponFluxCostMod().unmodify(id);
        }

        @Override
        public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
            // Fighters, shards and disabled setups get no listener, so a shard never spawns a
            // listener of its own.
            if (ship.isFighter() || isShard(ship) || !isEnable()) return;
            // The class check keeps repeated calls from stacking several listeners on one ship.
            if (!ship.hasListenerOfClass(ShardListener.class)) ship.addListener(new ShardListener(ship));
        }

        /**
         * Each instance holds one ship and, every combat frame, hands it to a single
         * Jc_auto_omega_s instance that all listeners share.
         */
        public static class ShardListener implements AdvanceableListener {
            protected ShipAPI ship;
            protected static HullModEffect effect = new Jc_auto_omega_s();
            public ShardListener (ShipAPI ship){
                this.ship = ship;
            }
            public void advance(float amount) {
                // The listener removes itself once the ship is a hulk piece or the combat engine
                // no longer has it in play.
                if ((ship.isHulk() && ship.isPiece()) || !Global.getCombatEngine().isEntityInPlay(ship)) {
                    ship.removeListener(this);
                    return;
                }
                effect.advanceInCombat(ship, amount);
            }
        }
        public void unapplyEffectsAfterShipCreation(ShipAPI ship, String id) {
            ship.removeListenerOfClass(ShardListener.class);
        }
    }
    // Only one
    public static boolean isEnable(){
        // Returns false when there is no sector or no player stats, so these effects stay off
        // without a campaign.
        boolean isEnable = (Global.getSector() != null && Global.getSector().getPlayerStats() != null && Global.getSector().getPlayerStats().hasSkill("automated_ships"));
        if (isEnable) {
            int count = 0;
            if (Global.getSector().getPlayerFleet() != null && Global.getSector().getPlayerFleet().getFleetData() != null){
                for (FleetMemberAPI member: Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy()) {
                    if (member.getCaptain() != null && member.getCaptain().getStats().hasSkill(ID)) {
                        // A second captain with this skill turns the effect off for every ship,
                        // including the Level1 bonus. If the fleet or its data is null, no
                        // counting is done and the result is true.
                        if (++count >= 2) return false;
                    }
                }
            }
        }
        return isEnable;
    }
    public static boolean isShard(Object target){
        String hid = Jc_asm_Util.getStandardHullId(target, true);
        // Example: a standard hull id "jc_x_omega" counts as a shard, while "jc_x" does not.
        if (hid.startsWith("jc_") && hid.endsWith("_omega")) return true;
        return false;
    }
}
