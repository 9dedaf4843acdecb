/*
 * Applies crew, flux, weapon range and peak-CR changes to a ship that carries jc_sf_base. The crew
 * bonus scales with the hull's supplies-to-recover, and the penalties are halved when jc_chm_sf is
 * also installed. In combat, advanceInCombat copies the flux-capacity penalty onto child modules.
 * The install checks require no officer or AI core to be assigned and the fleet check in
 * Jc_auto_scholar_switch to pass; the refusal reasons follow the same checks in the same order.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_sf_noauto extends Jc_BaseLogisticsHullMod
{
    /**
     * getDescriptionParam shows these multipliers as reductions: 0.80, 0.90 and 0.75 appear as
     * 20%, 10% and 25%.
     */
    public static final float FLUX_MULT = 0.80f; // flux capacity
    public static final float RANGE_MULT = 0.90f; // energy and ballistic weapon range
    public static final float PEAK_MULT = 0.75f; // peak CR duration
    /**
     * Shown as "10" in the description; multiplied by the hull's supplies-to-recover to give extra
     * crew.
     */
    public static final float CREW_PER_DP = 10f;

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id)
    {
        // For example, a hull with 20 supplies-to-recover gets 200 more maximum crew and 200 more
        // minimum crew.
        float dp = stats.getVariant().getHullSpec().getSuppliesToRecover();
        stats.getMaxCrewMod().modifyFlat(id, dp * CREW_PER_DP);
        stats.getMinCrewMod().modifyFlat(id, dp * CREW_PER_DP);
        
        // With jc_chm_sf installed, each penalty is halved: 0.9, 0.95 and 0.875 lie halfway
        // between 1 and FLUX_MULT, RANGE_MULT and PEAK_MULT.
        if (stats.getVariant().hasHullMod("jc_chm_sf"))
        {
            stats.getFluxCapacity().modifyMult(id, 0.9f);
            
            stats.getEnergyWeaponRangeBonus().modifyMult(id, 0.95f);
            stats.getBallisticWeaponRangeBonus().modifyMult(id, 0.95f);
            
            stats.getPeakCRDuration().modifyMult(id, 0.875f);
        }
        else
        {
            stats.getFluxCapacity().modifyMult(id, FLUX_MULT);
            
            stats.getEnergyWeaponRangeBonus().modifyMult(id, RANGE_MULT);
            stats.getBallisticWeaponRangeBonus().modifyMult(id, RANGE_MULT);
            
            stats.getPeakCRDuration().modifyMult(id, PEAK_MULT);
        }
    }
    
    @Override
    public void advanceInCombat(ShipAPI ship, float amount)
    {
        // Ships without child modules need nothing here, because their own flux penalty was set
        // before ship creation.
        if (ship.getChildModulesCopy().isEmpty()) return;
        
        float mult = FLUX_MULT;
        // Uses the same jc_chm_sf choice as applyEffectsBeforeShipCreation, so modules get the
        // same flux multiplier as the parent.
        if (ship.getVariant().hasHullMod("jc_chm_sf")) mult = 0.9f;
        for (ShipAPI module : ship.getChildModulesCopy())
        {
            // Uses a fixed key and not the hull-mod id, so reapplying it every frame replaces the
            // previous value rather than stacking.
            module.getMutableStats().getFluxCapacity().modifyMult("jc_sf_noauto", mult);
        }
    }
    
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
    {
        if (index == 0) return "10";
        if (index == 1) return "20%";
        if (index == 2) return "10%";
        if (index == 3) return "25%";
        return null;
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship)
    {
        if (ship.getVariant().hasHullMod("jc_sf_base") && super.isApplicableToShip(ship)) return true;
        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship)
    {
        if (!ship.getVariant().hasHullMod("jc_sf_base")) return "仅能安装于 幽灵部队 舰船上";
        return super.getUnapplicableReason(ship);
    }

    @Override
    public boolean canBeAddedOrRemovedNow(ShipAPI ship, MarketAPI marketOrNull, CampaignUIAPI.CoreUITradeMode mode)
    {
        // A null ship or one whose captain is not the default one blocks both adding and removing;
        // getCanNotBeInstalledNowReason repeats this order so its message matches the check that
        // failed.
        if (ship == null || !ship.getCaptain().isDefault()) 
        {
            return false;
        }
        if (!Jc_auto_scholar_switch.hasEnoughNoAIShip(ship))
        {
            return false;
        }
        
        return super.canBeAddedOrRemovedNow(ship, marketOrNull, mode);
    }

    @Override
    public String getCanNotBeInstalledNowReason(ShipAPI ship, MarketAPI marketOrNull, CampaignUIAPI.CoreUITradeMode mode)
    {
        if (ship == null || !ship.getCaptain().isDefault())
        {
            return "必须先取消指派军官或AI核心";
        }
        if (!Jc_auto_scholar_switch.hasEnoughNoAIShip(ship))
        {
            return "舰队中至少需要一艘载人舰船";
        }
        
        return super.getCanNotBeInstalledNowReason(ship, marketOrNull, mode);
    }
}
