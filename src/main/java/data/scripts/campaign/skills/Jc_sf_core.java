/*
 * Defines a two-level skill that buffs ships fitted with the jc_sf_base hull mod, plus two
 * per-ship combat listeners that the skill installs. Level1 lengthens peak CR time and slows CR
 * decay. Level2 raises flux, durability, mobility, fighter and weapon stats by about 5% and
 * attaches a hull-repair listener. Every stat change is keyed by the id the game passes in, so
 * unapply must receive the same id to remove it. The after-creation hooks check hasListenerOfClass
 * first, so a ship gets at most one of each listener, and each listener detaches itself once its
 * ship is dead.
 */
package data.scripts.campaign.skills;

import com.fs.starfarer.api.characters.AfterShipCreationSkillEffect;
import com.fs.starfarer.api.characters.LevelBasedEffect;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.campaign.skills.BaseSkillEffectDescription;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

public class Jc_sf_core {
    /**
     * Percent added to peak CR duration; on its own this turns a 300 s peak into 375 s.
     */
    public static final float PEAK_PERCENT = 25f;
    /**
     * Multiplier on CR loss per second: 0.75 makes CR decay a quarter slower.
     */
    public static final float CRLOSS_MULT = 0.75f;
    /**
     * Fraction of max hull restored per second by Jc_sf_core_lis: 0.001 is 0.1%, or 10 points per
     * second on a ship with 10000 max hull.
     */
    public static final float REPAIR_RATE = 0.001f;
    /**
     * Percent used by Level2 for most of its boosts; the acceleration-type stats get twice this.
     */
    public static final float ALL_PERCENT = 5;
    
    public static class Level1 extends BaseSkillEffectDescription implements AfterShipCreationSkillEffect{
        @Override
        public void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level) {
            // Without a variant the hull mod can't be checked, so no bonus is applied.
            if(stats.getVariant() != null){
                if(stats.getVariant().hasHullMod("jc_sf_base")){
                    stats.getPeakCRDuration().modifyPercent(id, PEAK_PERCENT);
                    stats.getCRLossPerSecondPercent().modifyMult(id, CRLOSS_MULT);
                }
            }
        }

        @Override
        public void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id) {
            // Removal runs without the hull-mod check, so a ship that has lost jc_sf_base since
            // apply is still cleared.
            stats.getPeakCRDuration().unmodify(id);
            stats.getCRLossPerSecondPercent().unmodify(id);
        }

        @Override
        public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
            // Unlike the stat bonus, the AI listener goes only to automated ships that lack
            // jc_sf_base. The class check keeps repeated calls from stacking listeners.
            if(!ship.hasListenerOfClass(Jc_sf_core_Ailis.class) && Misc.isAutomated(ship) && !ship.getVariant().hasHullMod("jc_sf_base")){
                ship.addListener(new Jc_sf_core_Ailis(ship));
            }
        }

        @Override
        public void unapplyEffectsAfterShipCreation(ShipAPI ship, String id) {
            // Removes by class, so it clears the listener no matter which instance was added.
            ship.removeListenerOfClass(Jc_sf_core_Ailis.class);
        }

        @Override
        public void createCustomDescription(MutableCharacterStatsAPI stats, SkillSpecAPI skill, TooltipMakerAPI info, float width) {
            init(stats, skill);
            info.addPara("舰船峰值时间提高 " + (int)(PEAK_PERCENT) + "%", hc, 0f);
            // The reduction shown comes from CRLOSS_MULT through Jc_asm_Util.multToPercent rather
            // than a fixed number.
            info.addPara("战备值(CR)衰减速率降低 " + Jc_asm_Util.multToPercent(CRLOSS_MULT) + "%", hc, 0f);
        }
        @Override
        public LevelBasedEffect.ScopeDescription getScopeDescription() {
            return LevelBasedEffect.ScopeDescription.CUSTOM;
        }
    }

    public static class Level2 extends BaseSkillEffectDescription implements AfterShipCreationSkillEffect{
        @Override
        public void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level) {
            if(stats.getVariant() != null){
                if(stats.getVariant().hasHullMod("jc_sf_base")){
                    // Multiplier for stats where lower is better (shield damage taken, shield
                    // upkeep, fighter refit time, weapon flux cost): 0.95 cuts each by 5%.
                    float mult_v = 0.95f;
                    float add_v = ALL_PERCENT;

                    stats.getFluxCapacity().modifyPercent(id, add_v);
                    stats.getFluxDissipation().modifyPercent(id, add_v);
                    stats.getHullBonus().modifyPercent(id, add_v);
                    stats.getArmorBonus().modifyPercent(id, add_v);
                    stats.getShieldDamageTakenMult().modifyMult(id, mult_v);
                    stats.getShieldTurnRateMult().modifyPercent(id, add_v);
                    stats.getShieldUnfoldRateMult().modifyPercent(id, add_v);
                    stats.getShieldUpkeepMult().modifyMult(id, mult_v);
                    stats.getMaxSpeed().modifyPercent(id, add_v);
                    
                    // Acceleration, deceleration and turn acceleration get 2 × 5 = 10%.
                    stats.getAcceleration().modifyPercent(id, add_v*2f);
                    stats.getDeceleration().modifyPercent(id, add_v*2f);
                    stats.getMaxTurnRate().modifyPercent(id, add_v);
                    stats.getTurnAcceleration().modifyPercent(id, add_v*2f);
                    
                    stats.getFighterRefitTimeMult().modifyMult(id, mult_v);
                    stats.getFighterWingRange().modifyPercent(id, add_v);

                    stats.getBallisticWeaponFluxCostMod().modifyMult(id, mult_v);
                    stats.getEnergyWeaponFluxCostMod().modifyMult(id, mult_v);
                    stats.getMissileWeaponFluxCostMod().modifyMult(id, mult_v);
                    // The damage bonus goes through Jc_asm_Util, and unapply must call the
                    // matching unmodifyAllDamageDeal with the same id.
                    Jc_asm_Util.multAllDamageDeal(stats, id, 1.05f, true);
                }
            }
        }

        @Override
        public void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id) {
            // Must mirror every stat that apply touches; a stat modified there but not cleared
            // here would keep its bonus after the skill is removed.
            stats.getFluxCapacity().unmodify(id);
            stats.getFluxDissipation().unmodify(id);
            stats.getHullBonus().unmodify(id);
            stats.getArmorBonus().unmodify(id);
            stats.getShieldDamageTakenMult().unmodify(id);
            stats.getShieldTurnRateMult().unmodify(id);
            stats.getShieldUnfoldRateMult().unmodify(id);
            stats.getShieldUpkeepMult().unmodify(id);
            stats.getMaxSpeed().unmodify(id);
            
            stats.getAcceleration().unmodify(id);
            stats.getDeceleration().unmodify(id);
            stats.getMaxTurnRate().unmodify(id);
            stats.getTurnAcceleration().unmodify(id);
            
            stats.getFighterRefitTimeMult().unmodify(id);
            stats.getFighterWingRange().unmodify(id);

            stats.getBallisticWeaponFluxCostMod().unmodify(id);
            stats.getEnergyWeaponFluxCostMod().unmodify(id);
            stats.getMissileWeaponFluxCostMod().unmodify(id);
            Jc_asm_Util.unmodifyAllDamageDeal(stats, id);
        }

        @Override
        public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
            // 是否已添加修复监听器
            boolean ls = ship.hasListenerOfClass(Jc_sf_core_lis.class);
            // 是否装有 jc_sf_base
            boolean un = ship.getVariant() != null && ship.getVariant().hasHullMod("jc_sf_base");
            // 仅在未添加且装有 jc_sf_base 时添加
            boolean ls2 = ls || !un;

            // Skipping when a listener already exists keeps the repair rate from doubling if this
            // hook runs more than once.
            if(!ls2) ship.addListener(new Jc_sf_core_lis(ship));
        }
        @Override
        public void unapplyEffectsAfterShipCreation(ShipAPI ship, String id) {
            ship.removeListenerOfClass(Jc_sf_core_lis.class);
        }

        @Override
        public void createCustomDescription(MutableCharacterStatsAPI stats, SkillSpecAPI skill, TooltipMakerAPI info, float width) {
            initElite(stats, skill);
            info.addPara("指挥控制系统完美适配, 所有基础属性提高 " + (int)(ALL_PERCENT) + '%', hc, 0f);
            // The repair text is a fixed string, so changing REPAIR_RATE does not update it.
            info.addPara("自动损管系统持续运作, 每秒修复 0.1% 的结构值", hc, 0f);
        }
        @Override
        public LevelBasedEffect.ScopeDescription getScopeDescription() {
            return LevelBasedEffect.ScopeDescription.CUSTOM;
        }
    }

    /**
     * Each frame, pushes the ship AI's config toward backing off and turning undamaged armor to
     * face enemies. Its only state is the ship it was built for.
     */
    public static class Jc_sf_core_Ailis implements AdvanceableListener{
        protected ShipAPI ship;
        public Jc_sf_core_Ailis(ShipAPI ship){
            this.ship = ship;
        }
        @Override
        public void advance(float amount) {
            // Detaching on death stops further config writes to the dead ship.
            if (ship.isHulk() || !ship.isAlive()){
                ship.removeListener(this);
                return;
            }

            // When the ship has no AI or no config, the frame is skipped, but the listener stays
            // attached and tries again on the next frame.
            if(ship.getShipAI() != null && ship.getShipAI().getConfig() != null){
                ShipAIConfig config = ship.getShipAI().getConfig();
                // The settings are rewritten every frame, so any other change to them is
                // overwritten on the next advance.
                config.alwaysStrafeOffensively = false;
                config.backingOffWhileNotVentingAllowed = true;
                config.turnToFaceWithUndamagedArmor = true;
                config.burnDriveIgnoreEnemies = false;
                config.personalityOverride = "steady";
            }


        }
    }

    /**
     * Each frame, regenerates hull at REPAIR_RATE of max hull per second, never above max.
     */
    public static class Jc_sf_core_lis implements AdvanceableListener{
        protected ShipAPI ship;
        public Jc_sf_core_lis(ShipAPI ship){
            this.ship = ship;
        }
        @Override
        public void advance(float amount) {
            // The hitpoints check also stops repair on a ship at zero hull that is not yet flagged
            // as dead.
            if (ship.isHulk() || !ship.isAlive() || ship.getHitpoints() <= 0f){
                ship.removeListener(this);
                return;
            }
            // Scaling by amount (the seconds elapsed this frame) keeps the repair independent of
            // frame rate. At 60 fps, 10000 max hull gives 10000 × 0.001 × 1/60 ≈ 0.17 points per
            // frame.
            float fix = ship.getMaxHitpoints() * REPAIR_RATE * amount;
            // Math.min keeps the heal from pushing hull above max.
            ship.setHitpoints(Math.min(ship.getMaxHitpoints(), ship.getHitpoints() + fix));
        }
    }
}
