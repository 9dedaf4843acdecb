/*
 * Fleet-wide version of the core skill. Level1 gives each ship whatever core stat bonuses its
 * captain lacks, plus flat max CR. Level2 cuts deployment cost for jc_sf_base ships.
 * getCoreSkillLv reads the captain's jc_sf_core level so the same bonuses are not granted twice.
 * Only apply of the core levels is called, so their after-creation listeners are not added through
 * this skill.
 */
package data.scripts.campaign.skills;

import com.fs.starfarer.api.characters.LevelBasedEffect;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.skills.BaseSkillEffectDescription;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class Jc_sf_core_fleet {
    /**
     * Flat max CR added as a fraction: 0.3 is 30 CR points, shown as 30% in the tooltip.
     */
    public static final float CR_BONUS = 0.3f;
    /**
     * Gives a DP multiplier of 1 − 0.2 = 0.8, so a 20-point ship deploys for 16.
     */
    public static final float DP_REDUCTION = 0.2f;
    public static class Level1 extends BaseSkillEffectDescription implements ShipSkillEffect{

        @Override
        public void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level) {
            // A captain with jc_sf_core at level 1 gives skillLv 1: the core Level1 is skipped and
            // Level2 is applied. At level 2, neither is applied here.
            int skillLv = getCoreSkillLv(stats);
            
            // 舰长的核心技能未达到对应等级时, 补上该等级的效果
            if(skillLv < 1) new Jc_sf_core.Level1().apply(stats, hullSize, id, level);
            if(skillLv < 2) new Jc_sf_core.Level2().apply(stats, hullSize, id, level);

            // Unlike the core bonuses, the CR bonus needs no hull mod and goes to every ship this
            // effect reaches.
            stats.getMaxCombatReadiness().modifyFlat(id, CR_BONUS,"主控中枢");
        }

        @Override
        public void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id) {
            // 直接全解除
            new Jc_sf_core.Level1().unapply(stats, hullSize, id);
            new Jc_sf_core.Level2().unapply(stats, hullSize, id);
            stats.getMaxCombatReadiness().unmodify(id);
        }

        @Override
        public void createCustomDescription(MutableCharacterStatsAPI stats, SkillSpecAPI skill, TooltipMakerAPI info, float width) {
            init(stats, skill);
            info.addPara("视为拥有" + "精英限制解除的基础属性增益", hc, 0f);
            info.addPara("战备值上限提高 " + (int)(CR_BONUS*100) + '%', hc, 0f);
        }
        @Override
        public LevelBasedEffect.ScopeDescription getScopeDescription() {
            return LevelBasedEffect.ScopeDescription.CUSTOM;
        }
    }
    
    public static class Level2 extends BaseSkillEffectDescription implements ShipSkillEffect{
        @Override
        public void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level) {
            // Without a variant or without jc_sf_base, the deployment cost is left unchanged.
            if(stats.getVariant() != null && stats.getVariant().hasHullMod("jc_sf_base")){
                stats.getDynamic().getMod("deployment_points_mod").modifyMult(id, 1f-DP_REDUCTION);
            }
        }
        @Override
        public void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id) {
            stats.getDynamic().getMod("deployment_points_mod").unmodify(id);
        }
        @Override
        public void createCustomDescription(MutableCharacterStatsAPI stats, SkillSpecAPI skill, TooltipMakerAPI info, float width) {
            initElite(stats, skill);
            info.addPara("部署点降低 " + (int)(DP_REDUCTION*100) + '%', hc, 0f);
            
        }
        @Override
        public LevelBasedEffect.ScopeDescription getScopeDescription() {
            return LevelBasedEffect.ScopeDescription.CUSTOM;
        }
    }


    /**
     * Returns the captain's jc_sf_core level as an int, or 0 when no captain is found. In combat
     * the entity is a ShipAPI and its captain is read directly; otherwise the captain is looked up
     * through the fleet member.
     */
    public static int getCoreSkillLv(MutableShipStatsAPI stats){
        int skillLv = 0;
        if(stats.getEntity() instanceof ShipAPI){
            ShipAPI ship = ((ShipAPI)stats.getEntity());
            PersonAPI captain = ship.getCaptain();
            if(captain == null) skillLv = 0;
            else{
                // Rounding turns the float skill level into the whole number that the comparisons
                // in Level1.apply expect.
                skillLv = Math.round(captain.getStats().getSkillLevel("jc_sf_core"));
            }
        }else{
            FleetMemberAPI member = stats.getFleetMember();
            PersonAPI captain = null;
            // The assignment inside the condition reads the captain only once; a missing member or
            // captain leaves skillLv at 0.
            if(member != null && (captain = member.getCaptain()) != null){
                skillLv = Math.round(captain.getStats().getSkillLevel("jc_sf_core"));
            }
        }
        return skillLv;
    }
}
