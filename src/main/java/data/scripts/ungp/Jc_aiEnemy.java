/*
 * Strengthens enemy ships in combat, once per ship, as a combat rule. Each eligible ship's AI
 * personality override is moved one step toward reckless. For a non-default captain, listed combat
 * skills at level 1 are raised to level 2. A custom-data key on the ship marks it as done, so the
 * per-frame hook does no repeated work.
 */
package data.scripts.ungp;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ungp.api.rules.UNGP_BaseRuleEffect;
import ungp.api.rules.tags.UNGP_CombatTag;

public class Jc_aiEnemy extends UNGP_BaseRuleEffect implements UNGP_CombatTag {

    protected static final String KEY = "jc_ungp_aiEnemy";
    /**
     * Only skills in this list are upgraded; any other skill the captain has is untouched.
     */
    protected static final List<String> SKILLS = Arrays.asList(
            "helmsmanship",
            "target_analysis",
            "combat_endurance",
            "point_defense",
            "impact_mitigation",

            "ballistic_mastery",
            "field_modulation",
            "damage_control",
            "systems_expertise",
            "missile_specialization",

            "gunnery_implants",
            "energy_weapon_mastery",
            "polarized_armor",
            "ordnance_expert"
    );

    @Override
    public void advanceInCombat(CombatEngineAPI engine, float amount) {

    }

    @Override
    public void applyEnemyShipInCombat(float amount, ShipAPI enemy) {
        // Uses the original owner, so only ships that started on side 1 qualify; hulks, fighters
        // and drones are skipped.
        if (enemy.getOriginalOwner() != 1 || enemy.isHulk() || enemy.isFighter() || enemy.isDrone()) {
            return;
        }

        if (enemy.getCustomData().containsKey(KEY)) {
            return;
        }

        // The mark is set before the captain check, so ships without a captain are also never
        // re-examined.
        enemy.setCustomData(KEY, true);

        PersonAPI captain = enemy.getCaptain();
        if (captain == null) {
            return;
        }

        // shift the captain's personality one step more aggressive
        if (captain.getPersonalityAPI() != null) {
            String id = captain.getPersonalityAPI().getId();
            Object obj = enemy.getAI();
            if (obj instanceof ShipAIPlugin) {
                ShipAIConfig conf = ((ShipAIPlugin) obj).getConfig();
                // An existing override is left alone; "reckless" and unrecognised personalities
                // get no override.
                if (conf != null && conf.personalityOverride == null) {
                    switch (id) {
                        case "timid":
                            conf.personalityOverride = "cautious";
                            break;
                        case "cautious":
                            conf.personalityOverride = "steady";
                            break;
                        case "steady":
                            conf.personalityOverride = "aggressive";
                            break;
                        case "aggressive":
                            conf.personalityOverride = "reckless";
                            break;
                    }
                }
            }
        }

        // Default captains keep only the personality change.
        if (captain.isDefault()) {
            return;
        }

        MutableCharacterStatsAPI stats = captain.getStats();
        if (stats == null) {
            return;
        }

        List<String> all = new ArrayList<>();
        for (MutableCharacterStatsAPI.SkillLevelAPI sl : stats.getSkillsCopy()) {
            if (sl.getSkill() == null) {
                continue;
            }

            String id = sl.getSkill().getId();
            if (SKILLS.contains(id)) {
                // The level is rounded, so 0.6 counts as 1 and becomes 2, while a skill already at
                // 2 is unchanged.
                if (Math.round(sl.getLevel()) == 1) {
                    all.add(id);
                }
            }
        }

        for (String id : all) {
            stats.setSkillLevel(id, 2f);
        }
    }

    @Override
    public void applyPlayerShipInCombat(float amount, CombatEngineAPI engine, ShipAPI ship) {

    }

}
