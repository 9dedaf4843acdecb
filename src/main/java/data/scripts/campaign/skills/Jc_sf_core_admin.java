/*
 * Provides two market skills for the governed outpost. Level1 adds flat stability. Level2 raises
 * the market's combat fleet size, spawn rate and quality, and grants one extra patrol. Every
 * modifier is tagged with the caller's id and the DESC label, and each unapply clears by that id.
 * Level2 decides between a heavy and a medium patrol from the market's industries each time apply
 * runs.
 */
package data.scripts.campaign.skills;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.LevelBasedEffect;
import com.fs.starfarer.api.characters.MarketSkillEffect;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.api.impl.campaign.skills.BaseSkillEffectDescription;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class Jc_sf_core_admin {
    /**
     * Stored as percents; apply divides FLEET_SIZE, FLEET_RATE and FLEET_QUALITY by 100, so 20
     * becomes a flat 0.2 added to the mod.
     */
    public static final float FLEET_SIZE = 20f;
    public static final float FLEET_RATE = 20f;
    /**
     * Patrol count, added without scaling: one extra fleet.
     */
    public static final float FLEET_NUM = 1f;
    public static final float FLEET_QUALITY = 5f;
    public static final float STABILITY_BONUS = 1;
    /**
     * Label shown as the source of every modifier these skills add.
     */
    public static final String DESC = "幽灵战略";
    
    public static class Level1 extends BaseSkillEffectDescription implements MarketSkillEffect {
        @Override
        public void apply(MarketAPI market, String id, float level) {
            // The level argument is unused, so the bonus is always STABILITY_BONUS.
            market.getStability().modifyFlat(id, STABILITY_BONUS, DESC);
        }
        @Override
        public void unapply(MarketAPI market, String id) {
            market.getStability().unmodify(id);
        }
        @Override
        public LevelBasedEffect.ScopeDescription getScopeDescription() {
            return LevelBasedEffect.ScopeDescription.GOVERNED_OUTPOST;
        }
        @Override
        public void createCustomDescription(MutableCharacterStatsAPI stats, SkillSpecAPI skill, TooltipMakerAPI info, float width) {
            init(stats, skill);
            info.addPara("稳定性提高 " + (int)(STABILITY_BONUS), hc, 0f);
        }
    }
    
    public static class Level2 extends BaseSkillEffectDescription implements MarketSkillEffect {
        @Override
        public void apply(MarketAPI market, String id, float level) {
            // Fleet size and quality use getMod while spawn rate uses getStat. unapply must fetch
            // each one through the same accessor to clear it.
            market.getStats().getDynamic().getMod("combat_fleet_size_mult").modifyFlat(id, FLEET_SIZE/100f, DESC);
            market.getStats().getDynamic().getStat("combat_fleet_spawn_rate_mult").modifyFlat(id, FLEET_RATE/100f, DESC);
            market.getStats().getDynamic().getMod("fleet_quality_mod").modifyFlat(id, FLEET_QUALITY/100f, DESC);

            // 判定是不是有军事基地或总部, 有军事基地或总部那就重型 没有中型
            if(market.hasIndustry("militarybase") || market.hasIndustry("highcommand")){
                // Only one patrol type holds the bonus at a time. Unmodifying the other one stops
                // a market that gains or loses its military base from ending up with both after
                // apply runs again.
                market.getStats().getDynamic().getMod("patrol_num_heavy_mod").modifyFlat(id, FLEET_NUM, DESC);
                market.getStats().getDynamic().getMod("patrol_num_medium_mod").unmodify(id);
            } else {
                market.getStats().getDynamic().getMod("patrol_num_heavy_mod").unmodify(id);
                market.getStats().getDynamic().getMod("patrol_num_medium_mod").modifyFlat(id, FLEET_NUM, DESC);
            }
        }
        @Override
        public void unapply(MarketAPI market, String id) {
            // Clears both patrol mods, since apply may have left either one set.
            market.getStats().getDynamic().getMod("combat_fleet_size_mult").unmodify(id);
            market.getStats().getDynamic().getStat("combat_fleet_spawn_rate_mult").unmodify(id);
            market.getStats().getDynamic().getMod("fleet_quality_mod").unmodify(id);
            market.getStats().getDynamic().getMod("patrol_num_heavy_mod").unmodify(id);
            market.getStats().getDynamic().getMod("patrol_num_medium_mod").unmodify(id);
        }
        @Override
        public LevelBasedEffect.ScopeDescription getScopeDescription() {
            return LevelBasedEffect.ScopeDescription.GOVERNED_OUTPOST;
        }
        @Override
        public void createCustomDescription(MutableCharacterStatsAPI stats, SkillSpecAPI skill, TooltipMakerAPI info, float width) {
            initElite(stats, skill);
            // The tooltip casts to int, so a non-integer constant would be shown truncated.
            info.addPara("舰队规模提高 " + (int)(FLEET_SIZE) + '%', hc, 0f);
            info.addPara("舰队质量提高 " + (int)(FLEET_QUALITY) + '%', hc, 0f);
            info.addPara("舰队生成频率提高 " + (int)(FLEET_RATE) + '%', hc, 0f);
            info.addPara("巡逻舰队数量提高 " + (int)(FLEET_NUM),hc,0f);
        }
    }
}
