/*
 * Deprecated hull mod for automated ships. While isACREnabled holds for a ship in the player
 * fleet, it raises max combat readiness by a flat amount taken from Jc_auto_gamma, and as an S-mod
 * it adds 1000 to the individual ship recovery modifier. It cannot be combined with the other
 * jc_auto cores or neural_integrator, and getUnapplicableReason explains refusals in a fixed
 * order.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.hullmods.Automated;

@Deprecated
public class Jc_auto_alpha extends BaseHullMod{
    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
        if(isSMod(stats)){
            stats.getDynamic().getMod("individual_ship_recovery_mod").modifyFlat(id, 1000f);
        }
        // isInPlayerFleet is tested first, so the fleet scan in isACREnabled runs only for
        // player-fleet ships; the CR bonus and the S-mod recovery bonus apply independently.
        if (isInPlayerFleet(stats) && isACREnabled(stats)) stats.getMaxCombatReadiness().modifyFlat(id, Jc_auto_gamma.getNoAutoCrFlatMod(stats),"集体意识中心");
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    }


    @Override
    public String getDescriptionParam(int index, HullSize hullSize) {
        return null;
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        if(Global.getCurrentState().equals(GameState.TITLE)) return false;
        if (
                ship.getVariant().hasHullMod("automated")
                && !Automated.isAutomatedNoPenalty(ship)
                && !ship.getVariant().hasHullMod("jc_auto_omega_b")
                && !ship.getVariant().hasHullMod("jc_auto_gamma")
                && !ship.getVariant().hasHullMod("jc_auto_beta")
                && !ship.getVariant().hasHullMod("jc_auto_omega")
                && !ship.getVariant().hasHullMod("neural_integrator")
                && super.isApplicableToShip(ship)
        ){
            return true;
        }
        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        // Checks run in a fixed order, so a ship failing several tests gets only the first reason,
        // e.g. a non-automated hull reports that before any conflict.
        if(Global.getCurrentState().equals(GameState.TITLE)) return "无法在这里使用";
        if ( !ship.getVariant().hasHullMod("automated") ) return "只能安装在自动化舰船上";
        if (Automated.isAutomatedNoPenalty(ship)) return "该舰不需要额外的战备维护";
        if (ship.getVariant().hasHullMod("neural_integrator")) return "不兼容于 神经集成器";
        if (ship.getVariant().hasHullMod("jc_auto_gamma")) return "不兼容于 伽马级协同系统";
        if (ship.getVariant().hasHullMod("jc_auto_beta")) return "不兼容于 贝塔级控制中枢";
        if (ship.getVariant().hasHullMod("jc_auto_omega")) return "不兼容于 欧米伽级虚空连接体";
        if (ship.getVariant().hasHullMod("jc_auto_omega_b")) return "不兼容于 欧米伽级虚空连接体";
        return super.getUnapplicableReason(ship);
    }

    // 舰队中至多一艘安装此船插且至少五艘自动化舰船，且舰长为阿尔法核心时生效
    public boolean isACREnabled(MutableShipStatsAPI stats){
        if(!Global.getSector().getPlayerStats().hasSkill("automated_ships")) return false;
        int count = 0;
        int count2 = 0;
        // Iterates a one-element array holding only the player fleet's data. The alpha count
        // includes this ship when it carries the mod, so a second carrier anywhere in the fleet
        // disables the bonus for both.
        for (FleetDataAPI fleet : new FleetDataAPI[]{Global.getSector().getPlayerFleet().getFleetData()}) {
            for (FleetMemberAPI fship : fleet.getMembersInPriorityOrder()) {
                if ((fship.getVariant().hasHullMod("jc_auto_alpha"))) {
                    count++;
                }
                if ((fship.getVariant().hasHullMod("automated"))) {
                    count2++;
                }
            }
        }
        if(count <= 1 && count2 >= 5){
            FleetMemberAPI ship = stats.getFleetMember();
            String captainid = "none";
            // If fetching the captain's core id throws, captainid stays "none", which matches
            // neither accepted id, so the result is false; a null id returns false directly.
            try{captainid = ship.getCaptain().getAICoreId();}catch(Throwable e){}
            if(captainid == null) return false;
            if(captainid.equals("alpha_core") || captainid.equals("jc_sf1_core")){
                return true;
            }
        }
        return false;
    }
}
