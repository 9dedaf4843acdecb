/*
 * Extends the base orbital station industry to handle two extra core ids, "jc_sf1_core" and
 * "jc_sf2_core", in the tooltip text, upkeep, demand reduction and station commander. Any other
 * core id falls through to the base class. Building is refused on markets not owned by the "jc_sf"
 * faction while the player's standing with that faction is at best neutral. After the base apply,
 * crew and marines demand is stripped on markets of AI factions and on player markets whose player
 * has the "automated_ships" skill.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.OrbitalStation;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Skills;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

public class Jc_sf_OrbitalStation extends OrbitalStation {
    
    /**
     * Used both for the build check and as the faction of the commander created for the first
     * custom core.
     */
    protected static final String FACTION_ID = "jc_sf";
    
    @Override
    public void addAICoreSection(TooltipMakerAPI tooltip, String coreId, AICoreDescriptionMode mode) {
		// The manage-core tooltip always uses the base text, whatever the core id, so the custom
		// descriptions only show in the other modes.
		if (mode == AICoreDescriptionMode.MANAGE_CORE_TOOLTIP) {
			super.addAICoreSection(tooltip, coreId, mode);
			return;
        }

        if("jc_sf1_core".equals(coreId)) {
            addSF1CoreDescription(tooltip, mode);
        } else if("jc_sf2_core".equals(coreId)) {
            addSF2CoreDescription(tooltip, mode);
        } else {
            super.addAICoreSection(tooltip, coreId, mode);
        }
    }
    
    /**
     * Describes the first custom core: upkeep cut, demand cut and a combat boost, matching what
     * applyAICoreToIncomeAndUpkeep and updateAICoreToSupplyAndDemandModifiers do for that id.
     */
    protected void addSF1CoreDescription(TooltipMakerAPI tooltip, AICoreDescriptionMode mode) {
		float opad = 10f;
		Color highlight = Misc.getHighlightColor();
		
		String pre = "目前已被分配的 幽灵核心. ";
		// The list and industry-tooltip modes drop the "currently assigned" wording and keep only
		// the core name.
		if (mode == AICoreDescriptionMode.MANAGE_CORE_DIALOG_LIST ||
				mode == AICoreDescriptionMode.INDUSTRY_TOOLTIP) {
			pre = "幽灵核心. ";
		}
		
		if (mode == AICoreDescriptionMode.INDUSTRY_TOOLTIP || mode == AICoreDescriptionMode.MANAGE_CORE_TOOLTIP) {
			// The icon comes from the installed aiCoreId field, not from a core id passed in.
			CommoditySpecAPI coreSpec = Global.getSettings().getCommoditySpec(aiCoreId);
			TooltipMakerAPI text = tooltip.beginImageWithText(coreSpec.getIconName(), 48);
			text.addPara(pre + "维护成本降低 %s. 需求降低 %s 单位. " +
					"提高该轨道防御设施的作战能力."
					, 0f, highlight,
					"" + (int)((1f - UPKEEP_MULT) * 100f) + "%", "" + DEMAND_REDUCTION);
			// The paragraph inside the image block uses 0 padding, and the spacing comes from this
			// call instead.
			tooltip.addImageWithText(opad);
		} else {
			tooltip.addPara(pre + "维护成本降低 %s. 需求降低 %s 单位. " +
							"提高该轨道防御设施的作战能力."
					, opad, highlight,
					"" + (int)((1f - UPKEEP_MULT) * 100f) + "%", "" + DEMAND_REDUCTION);
		}
	}
    
    /**
     * Describes the second custom core, which only reduces demand; it has no upkeep change,
     * matching its branch in applyAICoreToIncomeAndUpkeep.
     */
    protected void addSF2CoreDescription(TooltipMakerAPI tooltip, AICoreDescriptionMode mode) {
		float opad = 10f;
		Color highlight = Misc.getHighlightColor();
		String pre = "目前已被分配的 幽灵次级核心. ";
		if (mode == AICoreDescriptionMode.MANAGE_CORE_DIALOG_LIST ||
				mode == AICoreDescriptionMode.INDUSTRY_TOOLTIP) {
			pre = "幽灵次级核心. ";
		}
		if (mode == AICoreDescriptionMode.INDUSTRY_TOOLTIP || mode == AICoreDescriptionMode.MANAGE_CORE_TOOLTIP) {
			CommoditySpecAPI coreSpec = Global.getSettings().getCommoditySpec(aiCoreId);
			TooltipMakerAPI text = tooltip.beginImageWithText(coreSpec.getIconName(), 48);
			text.addPara(pre + "需求降低 %s 单位.", opad, highlight, "" + DEMAND_REDUCTION);
			tooltip.addImageWithText(opad);
		} else {
			tooltip.addPara(pre + "需求降低 %s 单位.", opad, highlight, "" + DEMAND_REDUCTION);
		}
	}
    
    @Override
	protected void applyAICoreToIncomeAndUpkeep() {
        if ("jc_sf1_core".equals(aiCoreId)) {
            // Uses the same "ind_core" key as the base class, so installing another core replaces
            // or clears this multiplier.
            getUpkeep().modifyMult("ind_core", UPKEEP_MULT, "运作中的幽灵核心");
        } else if ("jc_sf2_core".equals(aiCoreId)) {
            // The second core gives no upkeep bonus, so any "ind_core" multiplier left by an
            // earlier core is removed.
            getUpkeep().unmodifyMult("ind_core");
        } else {
            super.applyAICoreToIncomeAndUpkeep();
        }
	}

    @Override
	protected void updateAICoreToSupplyAndDemandModifiers() {
        if ("jc_sf1_core".equals(aiCoreId)) {
            // Both custom cores apply the same flat DEMAND_REDUCTION under getModId(0); only the
            // source label differs.
            demandReduction.modifyFlat(getModId(0), DEMAND_REDUCTION, "幽灵核心");
        } else if ("jc_sf2_core".equals(aiCoreId)) {
            demandReduction.modifyFlat(getModId(0), DEMAND_REDUCTION, "幽灵次级核心");
        } else {
            super.updateAICoreToSupplyAndDemandModifiers();
        }
	}
    
    protected boolean isAICoreId(String coreId) {
		// Rebuilt on each call; returns true for the three standard cores and the two custom ids.
		Set<String> cores = new HashSet<String>();
		cores.add(Commodities.ALPHA_CORE);
		cores.add(Commodities.BETA_CORE);
		cores.add(Commodities.GAMMA_CORE);
        cores.add("jc_sf1_core");
        cores.add("jc_sf2_core");
		return cores.contains(coreId);
	}
    
    @Override
    protected void matchCommanderToAICore(String aiCore) {
        // Only the first custom core gets a hand-built commander; the second goes to the base
        // handling.
        if("jc_sf1_core".equals(aiCore)) {
            // With no station fleet or flagship there is nowhere to put a captain, so nothing is
            // done.
            if (stationFleet == null || stationFleet.getFlagship() == null) return;

            PersonAPI commander = null;
            AICoreOfficerPlugin plugin = Misc.getAICoreOfficerPlugin(aiCore);
            if (plugin != null) {
                commander = plugin.createPerson(aiCore, FACTION_ID, Misc.random);
            }

            if (commander != null) {
                // Turns off three piloting skills and sets four defensive skills to level 2, with
                // the officer at level 8.
                commander.getStats().setSkillLevel(Skills.HELMSMANSHIP, 0f);
                commander.getStats().setSkillLevel(Skills.SYSTEMS_EXPERTISE, 0f);
                commander.getStats().setSkillLevel(Skills.ENERGY_WEAPON_MASTERY, 0f);
                commander.getStats().setSkillLevel(Skills.COMBAT_ENDURANCE, 2f);
                commander.getStats().setSkillLevel(Skills.IMPACT_MITIGATION, 2f);
                commander.getStats().setSkillLevel(Skills.DAMAGE_CONTROL, 2f);
                commander.getStats().setSkillLevel(Skills.POINT_DEFENSE, 2f);
                commander.getStats().setLevel(8);
                stationFleet.getFlagship().setCaptain(commander);
                stationFleet.getFlagship().setFlagship(false);
            }
        } else {
            super.matchCommanderToAICore(aiCore);
        }
    }

    @Override
	public boolean isAvailableToBuild() {
		if (!super.isAvailableToBuild()) return false;

		// Example: a market owned by another faction, with the player neutral toward "jc_sf",
		// cannot build this. A "jc_sf" market always passes this check, and so does a null market.
		if(market != null && !market.getFactionId().equals(FACTION_ID) && Global.getSector().getFaction(FACTION_ID).getRelToPlayer().isAtBest(RepLevel.NEUTRAL)) return false;
        return true;
	}

    @Override
    public String getUnavailableReason() {
        // Gives the base reason when the base class blocks the build; otherwise gives the
        // faction-standing message.
        if (!super.isAvailableToBuild()) {
            return super.getUnavailableReason();
        }
        return "需要与幽灵部队关系达到良好";
    }

    @Override
    public void apply() {
        super.apply();
        
        boolean shoudDo = false;
        if(market != null) {
            // Markets of AI factions, as judged by Jc_asm_Util, and player markets with the
            // automated ships skill both lose crew and marines demand.
            if(Jc_asm_Util.isAIFaction(market.getFactionId())) {
                shoudDo = true;
            } else if(market.getFactionId().equals(Factions.PLAYER) && Global.getSector().getPlayerStats() != null && Global.getSector().getPlayerStats().hasSkill("automated_ships")) {
                shoudDo = true;
            }
        }
        
        if(shoudDo) {
            // Runs after super.apply(), so it removes the modifiers the base apply put on these
            // two demand quantities.
            getDemand("crew").getQuantity().unmodify();
            getDemand("marines").getQuantity().unmodify();
        }
    }

    @Override
    public float getPatherInterest() {
        // One point above whatever interest the base station yields.
        return super.getPatherInterest() + 1f;
    }
    
}
