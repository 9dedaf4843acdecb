/*
 * Makes a crewed ship act as uncrewed while the player has the automated_ships skill. It zeroes
 * minimum crew and crew losses, cuts max crew on civgrade hulls, and slows fighter refit in
 * proportion to the wings that lack the auto_fighter tag. The stat effects, the applicability
 * checks and the tooltip all start from the same skill check. The tooltip also lists the colony
 * buff totals read from Jc_autociv_industry_c.Jc_autociv2_BuffManager. When the variant goes over
 * its ordnance budget in an unpaused campaign, every effect is skipped, and the tooltip can warn
 * about it.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.econ.Jc_autociv_industry_c;

import java.util.ArrayList;
import java.util.List;

public class Jc_auto_nocrew extends Jc_BaseLogisticsHullMod {
    /**
     * Percent added to fighter refit time when no fitted wing has the auto_fighter tag; mixed
     * loadouts get a proportional share of it.
     */
    public static final float MAX_RATE = 50f;

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		// A null sector or null player stats also causes the early return, so no modifier is set
		// outside a loaded game.
		if(Global.getSector() == null || Global.getSector().getPlayerStats() == null || !Global.getSector().getPlayerStats().hasSkill("automated_ships")){
			return;
		}//only active when the player has the automated ships skill
		
        if (isInPlayerFleet(stats) && stats.getVariant() != null) {
            // An over-budget variant loses every effect, but only while the campaign runs
            // unpaused; when paused or outside the campaign this test is skipped and the effects
            // still apply.
            if (Global.getCurrentState() == GameState.CAMPAIGN && !Global.getSector().isPaused()){
                int left = stats.getVariant().getUnusedOP(Global.getSector().getPlayerStats());
                if (left < 0) {
                    return;
                }
            }
            int size = stats.getVariant().getWings().size();
            if (size > 0) {
                int notAuto = 0;
                for (int i = 0; i < size; ++i) {
                    // A wing whose lookup throws is not counted as untagged, yet it still counts
                    // toward size, so it lowers the rate.
                    try {
                        if (!stats.getVariant().getWing(i).hasTag("auto_fighter")) {
                            ++notAuto;
                        }
                    } catch (Throwable e) {}
                }
                // Example: three wings with one untagged give 1/3 × 50 ≈ 16.7% longer refit; all
                // tagged gives 0.
                float notAutoRate = (float)notAuto / (float)size;
                stats.getFighterRefitTimeMult().modifyPercent(id, notAutoRate * MAX_RATE);
            }
        }
		// Max crew drops by the larger of the hull's base minimum crew and the effective minimum
		// crew. The effective value is read before the zeroing multiplier below is added under
		// this id.
		if (stats.getVariant()!=null && stats.getVariant().hasHullMod("civgrade") && !stats.getVariant().hasHullMod("militarized_subsystems")) {
			float mincrew = stats.getVariant().getHullSpec().getMinCrew();
			float mincrew2 = stats.getMinCrewMod().computeEffective(mincrew);
			stats.getMaxCrewMod().modifyFlat(id, -Math.max(mincrew, mincrew2));
		}
        // These zero multipliers remove the crew requirement, ordinary crew losses and fighter
        // crew losses for any ship that passes the skill and budget checks, whether or not it is
        // in the player fleet.
        stats.getMinCrewMod().modifyMult(id, 0f);
        stats.getCrewLossMult().modifyMult(id, 0f);
        stats.getDynamic().getStat("fighter_crew_loss_mult").modifyMult(id, 0f);
    }

    /**
     * The checks run in the same order as in getUnapplicableReason, so the reason shown matches
     * the first test that fails.
     */
    public boolean isApplicableToShip(ShipAPI ship) {
        if (Global.getCurrentState().equals(GameState.TITLE))
            return false;
        
        if (Global.getSector() == null || Global.getSector().getPlayerStats() == null || !Global.getSector().getPlayerStats().hasSkill("automated_ships"))
            return false;
        
        // Ships that are already automated, or that carry jc_auto_scholar or jc_sf_base, are
        // rejected before the base class checks run.
        if (ship.getVariant().hasHullMod("automated") || ship.getVariant().hasHullMod("jc_auto_scholar") || ship.getVariant().hasHullMod("jc_sf_base"))
            return false;
        
        return super.isApplicableToShip(ship);
    }

    public String getUnapplicableReason(ShipAPI ship) {
        if (Global.getCurrentState().equals(GameState.TITLE))
            return "无法在这里使用";
        
        if (Global.getSector() == null || Global.getSector().getPlayerStats() == null || !Global.getSector().getPlayerStats().hasSkill("automated_ships"))
            return "玩家必须拥有 无人战舰 技能";
        
        if (ship.getVariant().hasHullMod("automated"))
            return "不能安装在自动化舰船上";
            
        if (ship.getVariant().hasHullMod("jc_auto_scholar"))
            return "不能安装在兼容性舰船上";
            
        if (ship.getVariant().hasHullMod("jc_sf_base"))
            return "不兼容于 幽灵武装";
        
        return super.getUnapplicableReason(ship);
    }
	


    /**
     * Index 0 is fixed text matching MAX_RATE. Index 1 is the current colony buff truncated to an
     * int, so 12.8 shows as 12. Any other index yields null.
     */
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if(index == 0) return "50%";
		
		float buff = Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue();
        if(index == 1) return ""+(int)(buff);
        return null;
    }
	
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec){
        if (isForModSpec || Global.getCurrentState() == GameState.TITLE) return;

        if (ship != null && ship.getVariant() != null) {
            int size = ship.getVariant().getWings().size();
            if (size > 0) {
                // Collects the names of wings without auto_fighter, so the player can see which
                // wings cause the refit penalty.
                List<String> notAuto = new ArrayList<>();
                for (int i = 0; i < size; ++i) {
                    try {
                        if (!ship.getVariant().getWing(i).hasTag("auto_fighter")) {
                            notAuto.add(ship.getVariant().getWing(i).getWingName());
                        }
                    } catch (Throwable e) {}
                }
                if (!notAuto.isEmpty()) {
                    tooltip.addSectionHeading("非无人战机联队", Alignment.MID, 10f);
                    for (String name: notAuto) {
                        tooltip.addPara(" - " + name, Misc.getNegativeHighlightColor(), 3f);
                    }
                }
            }
        }
		float buff = Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue();
        // With no positive buff the method returns here, which also skips the over-budget warning
        // at the end.
        if(buff <= 0f) return ;
        tooltip.addSectionHeading("殖民地赛博化改造统计", Alignment.MID, 10f);
        // Each modifier from getDisplay becomes one line, with its value truncated to an int; a
        // null description gets a fixed placeholder label.
        for (MutableStat.StatMod mod : Jc_autociv_industry_c.Jc_autociv2_BuffManager.getDisplay()) {
            if (mod.desc == null) {
                tooltip.addPara("未知殖民地 - 规模 " + (int)mod.value, 3f);
            }
            else {
                tooltip.addPara(mod.desc + " - 规模 " + (int)mod.value, 3f);
            }
        }
        // Mirrors the over-budget test in applyEffectsBeforeShipCreation, but without the pause
        // condition.
        if (Global.getCurrentState() == GameState.CAMPAIGN && ship != null && ship.getVariant() != null && Global.getSector() != null){
            int left = ship.getVariant().getUnusedOP(Global.getSector().getPlayerStats());
            if (left < 0) {
                tooltip.addPara("当前装配点超过上限，该船插效果已禁用。", Misc.getNegativeHighlightColor(), 10f);
            }
        }
    }

    /**
     * Hidden from the picker only on the title screen.
     */
    public boolean showInRefitScreenModPickerFor(ShipAPI ship) {
        if (Global.getCurrentState() != GameState.TITLE) return true;
        return false;
    }
}
