/*
 * Market condition that, while the market is owned by "jc_sf", adds stability, fleet quality,
 * fleet size, patrol and spawn-rate bonuses and reshapes demand. For any other owner it removes
 * all of its modifiers. With an econ group, every industry demand is multiplied by zero except
 * population fuel, which gets +5. Without one, population fuel demand gets a flat amount from
 * computeMod.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Stats;

import data.scripts.Jc_asm_Util;

import java.util.List;

public class Jc_sf_mb_Condition extends BaseMarketConditionPlugin {

    @Override
    public void apply(String id) {
        // All modifiers are keyed by the condition id, so unapply can remove exactly these.
        if(market.getFactionId() != null && market.getFactionId().equals("jc_sf")) {
            market.getStability().modifyFlat(id, 5, "深空自律单元");
            market.getStats().getDynamic().getMod(Stats.FLEET_QUALITY_MOD).modifyFlat(id, 0.5f, "深空自律单元");
            market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).modifyMult(id, 1.25f, "深空自律单元");
            market.getStats().getDynamic().getMod(Stats.PATROL_NUM_LIGHT_MOD).modifyFlat(id, 1f, "深空自律单元");
            market.getStats().getDynamic().getMod(Stats.PATROL_NUM_MEDIUM_MOD).modifyFlat(id, 1f, "深空自律单元");
            market.getStats().getDynamic().getStat(Stats.COMBAT_FLEET_SPAWN_RATE_MULT).modifyFlat(id, 0.25f, "深空自律单元");

            // Markets with an econ group get the demand wipe; the rest only get the fuel top-up.
            if(market.getEconGroup() != null) {
                for(Industry ind: market.getIndustries()) {
                    boolean pop = ind.getId().equals("population");

                    if(pop){
                        // Population always needs at least some fuel here, and this demand is kept
                        // out of the zeroing below.
                        ind.getDemand("fuel").getQuantity().modifyFlat(id, 5,"深空自律单元");
                    }

                    // Raw-list cast so the demand list can be walked as MutableCommodityQuantity.
                    for(MutableCommodityQuantity com1: (List<MutableCommodityQuantity>) (List) ind.getAllDemand()) {

                        if(pop && com1.getCommodityId().equals("fuel")){
                            continue;
                        }

                        // A zero multiplier cancels the demand quantity, whatever its base and
                        // flat modifiers.
                        com1.getQuantity().modifyMult(id, 0f, "深空自律单元");
                    }
                }
            } else {
                Industry ind = market.getIndustry("population");

                if(ind != null) {
                    MutableStat stat = ind.getDemand("fuel").getQuantity();

                    stat.modifyFlat(id,computeMod(market,stat,id),"深空自律单元");
                }
            }
        } else {
            // Clears the bonuses if ownership moved away from "jc_sf".
            unapply(id);
        }
    }

    @Override
    public void unapply(String id) {
        market.getStability().unmodify(id);
        market.getStats().getDynamic().getMod(Stats.FLEET_QUALITY_MOD).unmodify(id);
        market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).unmodify(id);
        market.getStats().getDynamic().getMod(Stats.PATROL_NUM_LIGHT_MOD).unmodify(id);
        market.getStats().getDynamic().getMod(Stats.PATROL_NUM_MEDIUM_MOD).unmodify(id);
        market.getStats().getDynamic().getStat(Stats.COMBAT_FLEET_SPAWN_RATE_MULT).unmodify(id);

        // Walks every industry's demand, so it also clears the population fuel bonus and the
        // multipliers from either branch.
        for(Industry ind: market.getIndustries()) {
            for(MutableCommodityQuantity com1: (List<MutableCommodityQuantity>) (List) ind.getAllDemand()) {
                com1.getQuantity().unmodify(id);
            }
        }
    }

    @Override
    public boolean showIcon() {
        // The icon shows only on "jc_sf" markets, matching when apply adds bonuses.
        if(market.getFactionId() != null && market.getFactionId().equals("jc_sf")) return true;
        return false;
    }

    /**
     * Sets population fuel demand to the market's global fuel export plus a shortage of 3, at
     * least 3 units. It works from the stat as returned by Jc_asm_Util.getStatWithout for this id,
     * so earlier values of this bonus are left out.
     */
    public static int computeMod(MarketAPI market, MutableStat stat, String id) {
        int Shortage = 3;
        int maxSupply = 0;
        CommodityOnMarketAPI com1 = market.getCommodityData("fuel");
        if(com1 != null && com1.getCommodityMarketData() != null){
            maxSupply = com1.getCommodityMarketData().getMaxExportGlobal();
        }

        stat = Jc_asm_Util.getStatWithout(stat, id);

        // Example: export 6 and a current value of 4 give 6 + 3 - 4 = 5. Export 0 and a current
        // value of 5 give -2, raised to 3.
        int add = Math.max(3, maxSupply + Shortage - stat.getModifiedInt());

        float mult = stat.getMult();
        // The stat's multiplier also scales the flat bonus, so a multiplier between 0 and 1 is
        // divided out and rounded up. For example, 5 with a multiplier of 0.5 becomes ceil(10.0) =
        // 10, which still yields 5 after scaling.
        if(mult>0&&mult<1){
            add = (int) Math.round(Math.ceil((double) add/mult));
        }

        return add;
    }
    
}
