/*
 * Hull mod for automated ships that lowers the automated-points multiplier kept in a captain's
 * memory while the mod is installed, and restores it once the mod is removed. refresh walks the
 * player fleet in the campaign and calls refreshShip for each captained member. refreshShip picks
 * one of three helpers depending on whether the captain already holds a saved base value under
 * MEMKEY_BASEMULT. Any change triggers one fleet sync. The stat effect itself depends on whether
 * the mod is an S-mod.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.hullmods.Automated;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

public class Jc_auto_CoreMod extends BaseHullMod{

    public static final String MEMKEY_BASEMULT = "$jc_coremodbaseautopointmult";
    public final static float REMOVE_MULT = 2f;
    // 不能为0或负值
    public final static float MIN_MULT = 0.001f;
    public final static float SPMP = 20f;

    public static void refresh(){
        // 仅在战役地图中执行
        if(!(Global.getCurrentState() == GameState.CAMPAIGN && Global.getSector() != null))return;
        CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
        if(fleet == null) return;
        if(fleet.getFleetData() == null)return;
        boolean sync = false;
        for(FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()){
            // 跳过战机联队和无舰长的成员
            if(member.isFighterWing() || member.getCaptain() == null) continue;
            boolean result = refreshShip(member);
            // Once any member reports a change, sync stays true, so the fleet is synced once after
            // the loop rather than once per member.
            if(!sync && result) sync = true;
        }
        if(sync){
            fleet.getFleetData().setSyncNeeded();
            fleet.forceSync();
        }
    }

    // 记录舰长当前的自动化点数倍率，并将其减去 REMOVE_MULT
    private static void updateBaseRecord(PersonAPI captain){
        // Saves the unmodified value before lowering it, e.g. a saved 3 leaves the live value at
        // 1, while a saved 1.5 would give -0.5 and is raised to MIN_MULT.
        float mult = captain.getMemoryWithoutUpdate().getFloat("$autoPointsMult");
        captain.getMemoryWithoutUpdate().set(MEMKEY_BASEMULT,mult);
        mult -= REMOVE_MULT;
        if(mult < MIN_MULT) mult = MIN_MULT;
        captain.getMemoryWithoutUpdate().set("$autoPointsMult",mult);
    }

    private static void useBaseRecord(PersonAPI captain){
        float mult = captain.getMemoryWithoutUpdate().getFloat(MEMKEY_BASEMULT);
        mult -= REMOVE_MULT;
        if(mult < MIN_MULT) mult = MIN_MULT;
        captain.getMemoryWithoutUpdate().set("$autoPointsMult",mult);
    }

    private static void unapplyChange(PersonAPI captain){
        float mult = captain.getMemoryWithoutUpdate().getFloat(MEMKEY_BASEMULT);
        // A saved base that rounds to 0 at four decimals has the key removed instead of written
        // back as 0.
        if(Math.round(mult  * 10000) == 0f) {
            captain.getMemoryWithoutUpdate().unset("$autoPointsMult");
        }else{
            captain.getMemoryWithoutUpdate().set("$autoPointsMult",mult);
        }
        captain.getMemoryWithoutUpdate().unset(MEMKEY_BASEMULT);
    }

    // 比较前乘10000后四舍五入，排除浮点误差
    private static boolean currentChanged(PersonAPI captain){
        float basemult = captain.getMemoryWithoutUpdate().getFloat(MEMKEY_BASEMULT);
        basemult -= REMOVE_MULT;
        if(basemult < MIN_MULT) basemult = MIN_MULT;
        float currmult = captain.getMemoryWithoutUpdate().getFloat("$autoPointsMult");
        // Values within about 0.00005 of each other count as equal, e.g. an expected 1.0 and a
        // current 0.99996 both scale to 10000.
        if(Math.round(basemult  * 10000) != Math.round(currmult * 10000)) return true;
        return false;
    }


    private static boolean refreshShip(FleetMemberAPI member){
        boolean hasMod = member.getVariant() != null && member.getVariant().hasHullMod("jc_auto_coremod");
        PersonAPI captain = member.getCaptain();
        boolean sync = false;

        // 已有记录
        if(captain.getMemoryWithoutUpdate().contains(MEMKEY_BASEMULT)){
            if(hasMod){
                if(currentChanged(captain)){
                    useBaseRecord(captain);
                    sync = true;
                }
            }else{
                // 移除记录并恢复原先的数字
                unapplyChange(captain);
                sync = true;
            }
        }else{
            if(hasMod){
                updateBaseRecord(captain);
                sync = true;
            }
        }
        return sync;
    }

    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // An S-mod adds a flat 1000 to the individual ship recovery modifier and skips the supply
        // cost; otherwise monthly supplies rise by SPMP percent.
        if(isSMod(stats)){
            stats.getDynamic().getMod("individual_ship_recovery_mod").modifyFlat(id, 1000f);
        }else{
            stats.getSuppliesPerMonth().modifyPercent(id, SPMP);
        }
    }


    @Override
    public String getDescriptionParam(int index, HullSize hullSize) {
        // Fills the description's first slot with REMOVE_MULT as an integer, 2, and the second
        // with SPMP as 20%.
        if (index == 0) return ""+ (int)REMOVE_MULT;
        if (index == 1) return ""+ (int)SPMP + "%";
        return null;
    }

    @Override
    public String getSModDescriptionParam(int index, HullSize hullSize) {
        return null;
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        return Jc_asm_Util.AsmConfig.crHullmod
                && Global.getCurrentState() != GameState.TITLE
                && Misc.isAutomated(ship)
                && !Automated.isAutomatedNoPenalty(ship)
                && super.isApplicableToShip(ship);
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        // Reasons are checked in the same order as isApplicableToShip's conditions, so the first
        // failing condition is the one reported.
        if(!Jc_asm_Util.AsmConfig.crHullmod || Global.getCurrentState() == GameState.TITLE) return "无法在这里使用";
        if ( !Misc.isAutomated(ship) ) return "只能安装在自动化舰船上";
        if (Automated.isAutomatedNoPenalty(ship)) return "该舰不需要额外的战备维护";
        return super.getUnapplicableReason(ship);
    }

    @Override
    public boolean showInRefitScreenModPickerFor(ShipAPI ship) {
        return Jc_asm_Util.AsmConfig.crHullmod
                && Global.getCurrentState() != GameState.TITLE ;
    }

}
