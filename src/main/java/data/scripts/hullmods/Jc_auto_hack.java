/*
 * A one-shot hullmod that, when installed, strips every built-in (S-) hullmod from the ship and
 * pays for it in points. Each S-mod costs COST_PER_S points. These come first from a balance kept
 * in sector memory, and any shortfall comes from AI cores in the player fleet's cargo, valued at
 * 1, 3 or 15 points by tier. getCurrentCargo tallies the cargo into a CoreNumData, computeCost
 * picks which cores to spend, and applyEffectsAfterShipCreation removes those cores and writes any
 * surplus back to the balance. isApplicableToShip and the tooltip run the same arithmetic without
 * changing anything.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.campaign.AICoreOfficerPluginImpl;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Jc_auto_hack extends BaseHullMod{

    /**
     * Sector-memory key under which the leftover point balance persists between uses; it is read
     * and written only through getStoredPt and setStoredPt.
     */
    public static final String KEY = "auto_hack_points_store";

    /**
     * Tally of AI cores grouped into gamma, beta and alpha tiers. Each map goes from commodity id
     * to count, each Pt field holds that tier's count times its point value, and totalPt is their
     * sum. It describes either cargo contents or a chosen set of cores to spend.
     */
    public static class CoreNumData{
        /**
         * Orders candidates so that index 0 is the one to spend next: highest remaining count
         * first, then the three vanilla ids before others, then the higher String hashCode first,
         * so ties resolve the same way on every sort.
         */
        private static class ComparatorCoreData implements Comparator<Pair<String, Integer>> {
            @Override
            public int compare(Pair<String, Integer> o1, Pair<String, Integer> o2) {
                if(o1.two > o2.two){
                    return -1;
                }else if(o1.two < o2.two){
                    return 1;
                }else if(VANILLA.contains(o1.one) && !VANILLA.contains(o2.one)){
                    return -1;
                }else if(!VANILLA.contains(o1.one) && VANILLA.contains(o2.one)){
                    return 1;
                }else{
                    // Final tie-break on hash; it returns 0 only when both hashes match.
                    int h1 = o1.one.hashCode();
                    int h2 = o2.one.hashCode();
                    if(h1>h2){
                        return -1;
                    }else if(h1<h2){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            }
        }
        public Map<String, Integer> gamma = new HashMap<>();
        public Map<String, Integer> beta = new HashMap<>();
        public Map<String, Integer> alpha = new HashMap<>();
        public int gammaPt = 0;
        public int betaPt = 0;
        public int alphaPt = 0;
        public int totalPt = 0;
        /**
         * Chooses cores to cover extraPt greedily, one core per loop pass, and returns them as a
         * new CoreNumData. Counts are decremented on copied Pair lists, so this object's maps are
         * left unchanged.
         */
        public CoreNumData computeCost(int extraPt){
            CoreNumData result = new CoreNumData();
            // Guard so the loop below can always find a core; when the stock is worth less than
            // extraPt, the result has no entries and a totalPt of 0.
            if(totalPt < extraPt){
                return result;
            }
            ComparatorCoreData comp = new ComparatorCoreData();
            List<Pair<String, Integer>> tempGamma = new ArrayList<>();
            for(Map.Entry<String, Integer> e: gamma.entrySet()){
                tempGamma.add(new Pair<>(e.getKey(), e.getValue()));
            }
            List<Pair<String, Integer>> tempBeta = new ArrayList<>();
            for(Map.Entry<String, Integer> e: beta.entrySet()){
                tempBeta.add(new Pair<>(e.getKey(), e.getValue()));
            }
            List<Pair<String, Integer>> tempAlpha = new ArrayList<>();
            for(Map.Entry<String, Integer> e: alpha.entrySet()){
                tempAlpha.add(new Pair<>(e.getKey(), e.getValue()));
            }
            // Running point pools per tier. Each equals the remaining count in its list times the
            // tier's value, so a pool above zero guarantees some core with a count above zero, and
            // the descending sort puts that core at index 0.
            float tempGammaPt = gammaPt;
            float tempBetaPt = betaPt;
            float tempAlphaPt = alphaPt;
            // Spends from the cheapest tier whose pool, together with all cheaper pools, still
            // covers the remainder. Example with 2 gamma, 1 beta and 1 alpha (pools 2, 3, 15) and
            // extraPt 4: since 4 > 2 but 4 <= 5, one beta is taken, leaving 1; then 1 <= 2 takes a
            // gamma, for 4 points spent. With extraPt 6 instead, 6 > 5, so one alpha is taken and
            // extraPt drops to -9, ending the loop with 15 points spent.
            while (extraPt > 0){
                if(extraPt <= tempGammaPt){ //gamma
                    // Re-sorted on every pass because the previous pick lowered a count, so
                    // spending moves to whichever id is currently most plentiful.
                    Collections.sort(tempGamma, comp);
                    Pair<String, Integer> select = tempGamma.get(0);
                    Integer rec = result.gamma.get(select.one);
                    if(rec == null){
                        rec = 0;
                    }
                    rec += 1;
                    select.two -= 1;
                    result.gamma.put(select.one, rec);
                    result.gammaPt += GAMMA_POINT;
                    tempGammaPt -= GAMMA_POINT;
                    extraPt -= GAMMA_POINT;
                }else if(extraPt <= tempGammaPt + tempBetaPt){ //beta
                    Collections.sort(tempBeta, comp);
                    Pair<String, Integer> select = tempBeta.get(0);
                    Integer rec = result.beta.get(select.one);
                    if(rec == null){
                        rec = 0;
                    }
                    rec += 1;
                    select.two -= 1;
                    result.beta.put(select.one, rec);
                    result.betaPt += BETA_POINT;
                    tempBetaPt -= BETA_POINT;
                    extraPt -= BETA_POINT;
                }else if(extraPt <= tempGammaPt + tempBetaPt + tempAlphaPt){ //alpha
                    Collections.sort(tempAlpha, comp);
                    Pair<String, Integer> select = tempAlpha.get(0);
                    Integer rec = result.alpha.get(select.one);
                    if(rec == null){
                        rec = 0;
                    }
                    rec += 1;
                    select.two -= 1;
                    result.alpha.put(select.one, rec);
                    result.alphaPt += ALPHA_POINT;
                    tempAlphaPt -= ALPHA_POINT;
                    extraPt -= ALPHA_POINT;
                }else{
                    break;
                }
            }
            // totalPt can exceed the requested extraPt when a beta or alpha overshoots; callers
            // keep that surplus as stored points.
            result.totalPt = result.gammaPt + result.betaPt + result.alphaPt;
            return result;
        }
        /**
         * Empties only the id maps; the point totals stay, which getCurrentCargo(true) relies on
         * to return the totals alone.
         */
        public void clear(){
            alpha.clear();
            beta.clear();
            gamma.clear();
        }
    }

    /**
     * Ids skipped by the generic stack scan in getCurrentCargo. The first five are counted there
     * by explicit lookups, so skipping them prevents double counting; the last two are not counted
     * at all.
     */
    public static final List<String> PRESET = Arrays.asList("alpha_core", "beta_core", "gamma_core", "jc_sf1_core", "jc_sf2_core", "ai_cores", "omega_core");

    /**
     * Ids that win count ties in the comparator.
     */
    public static final List<String> VANILLA = Arrays.asList("alpha_core", "beta_core", "gamma_core");

    /**
     * Rounded tier multipliers. A core outside PRESET goes into whichever tier equals its rounded
     * Jc_asm_Util.getAICoreLevel value, and a core matching none of them is ignored.
     */
    public static final int GAMMA_LEVEL = Math.round(AICoreOfficerPluginImpl.GAMMA_MULT);
    public static final int BETA_LEVEL = Math.round(AICoreOfficerPluginImpl.BETA_MULT);
    public static final int ALPHA_LEVEL = Math.round(AICoreOfficerPluginImpl.ALPHA_MULT);

    /**
     * Point value of one core in each tier.
     */
    public static final int GAMMA_POINT = 1;
    public static final int BETA_POINT = 3;
    public static final int ALPHA_POINT = 15;

    /**
     * Points charged for each S-mod removed.
     */
    public static final int COST_PER_S = 1;

    /**
     * Runs the whole removal as a single action. The hullmod first removes itself so it never
     * stays on the variant, then reports the reset, charges the points and strips the S-mods.
     */
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id){
        //一次性操作：先移除本船插自身，再清除所有内置(S-)船插
        ship.getVariant().removeMod(spec.getId());
        String text = ship.getName() + "(" + ship.getHullSpec().getNameWithDesignationWithDashClass() + ")" + "的内置(S-)船插已被重置";
        Jc_asm_Util.addStandardCampaignMessage(spec.getDisplayName(), text , spec.getSpriteName(), null, null);
        // The on-screen message is added only when a campaign UI and its message display exist.
        if(Global.getSector().getCampaignUI() != null && Global.getSector().getCampaignUI().getMessageDisplay() != null) {
            Global.getSector().getCampaignUI().getMessageDisplay().addMessage(text);
        }


        // The cost is taken before any S-mods are removed. Example: 4 S-mods and 1 stored point
        // give a cost of 4 and an extra of 3, so computeCost spends cores worth at least 3.
        int storePt = getStoredPt();
        int cost = ship.getVariant().getSMods().size() * COST_PER_S;
        CoreNumData storage = getCurrentCargo(false);
        int extra = cost - storePt;
        if(extra > 0){
            CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
            CoreNumData costCore = storage.computeCost(extra);
            for(Map.Entry<String, Integer> e: costCore.alpha.entrySet()){
                cargo.removeCommodity(e.getKey(), e.getValue());
            }
            for(Map.Entry<String, Integer> e: costCore.beta.entrySet()){
                cargo.removeCommodity(e.getKey(), e.getValue());
            }
            for(Map.Entry<String, Integer> e: costCore.gamma.entrySet()){
                cargo.removeCommodity(e.getKey(), e.getValue());
            }
            cargo.sort();
            // The stored balance becomes the surplus of the spent cores. In the example above,
            // spending one beta leaves 1 + 3 - 4 = 0, while spending an alpha would leave 12.
            setStoredPt(storePt + costCore.totalPt - cost);
            costCore.clear();
        }else{
            // Stored points alone cover the cost, so the cargo is untouched.
            setStoredPt(storePt - cost);
        }
        storage.clear();
        // Iterates over a copy because the loop removes entries from the variant's S-mod set; each
        // id is dropped both as a perma-mod and as a regular mod.
        Set<String> smods = new HashSet<>(ship.getVariant().getSMods());
        for(String smod: smods){
            ship.getVariant().removePermaMod(smod);
            ship.getVariant().removeMod(smod);
        }

        // Refreshes the refit screen so it shows the variant without its S-mods.
        Jc_asm_Util.refreshRefitUI();
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // Installable only outside the title screen, on a ship with at least one S-mod, when the
        // base rules allow it and stored plus cargo points reach the cost.
        if (Global.getCurrentState().equals(GameState.TITLE)) return false;
        if(ship.getVariant().getSMods().isEmpty()){
            return false;
        }
        if (!super.isApplicableToShip(ship)) {
            return false;
        }
        // Passes numOnly as true because only the totals are needed here.
        int pts = getStoredPt() + getCurrentCargo(true).totalPt;
        if(pts < ship.getVariant().getSMods().size() * COST_PER_S){
            return false;
        }

        return true;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        // Checks in the same order as isApplicableToShip, so the last message (too few cores or
        // points) is returned whenever the earlier checks pass.
        if (Global.getCurrentState().equals(GameState.TITLE)) return "无法在这里使用";
        if(ship.getVariant().getSMods().isEmpty()){
            return "没有可移除的内置(S-)船插";
        }
        if (!super.isApplicableToShip(ship)) {
            return super.getUnapplicableReason(ship);
        }
        return "拥有的AI核心或点数不足";
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        // Tooltip preview of what installing would do, using the same arithmetic as
        // applyEffectsAfterShipCreation but changing neither the cargo nor the stored points.
        // Nothing is added for the mod-spec view or when there is no ship.
        if(isForModSpec || ship == null){
            return;
        }
        float pad = 10f;
        float offset = 10f;
        int smods = ship.getVariant().getSMods().size();
        CoreNumData storage = getCurrentCargo(false);
        int storePt = getStoredPt();
        tooltip.addSectionHeading("货舱统计", Alignment.MID, 10f);
        if(storage.totalPt <= 0){
            tooltip.addPara("当前货舱中没有可用AI核心", 10f);
        }else{
            tooltip.addPara("当前货舱中共有以下AI核心", 10f);
            createTable(tooltip, storage, pad, width, offset, "拥有数量",false);
        }
        tooltip.addPara("包括AI核心在内，一共有如下的可用点数", 10f);
        // Three equal columns after a 10-pixel margin.
        float sizetab = (width - 10f)/3f;
        tooltip.beginTable(Misc.getBasePlayerColor(), Misc.getDarkPlayerColor(), Misc.getBrightPlayerColor(),
                20f, true, true,
                "货舱的AI核心", sizetab, "储存的点数", sizetab, "总计点数", sizetab);
        tooltip.addRow(Alignment.MID, Misc.getTextColor(), storage.totalPt + "", Alignment.MID, Misc.getTextColor(), storePt + "", Alignment.MID, Misc.getTextColor(), (storage.totalPt+storePt) + "");
        tooltip.addTable("-", 0, 5f);
        tooltip.addSectionHeading("消耗统计", Alignment.MID, 15f);
        if(smods <= 0){
            tooltip.addPara("当前没有需要移除的内置(S-)船插", 10f);
            storage.clear();
            return;
        }
        int cost = smods*COST_PER_S;

        tooltip.addPara("移除当前舰船的内置(S-)船插需要消耗{%s}点数", 10f, Misc.getHighlightColor(), cost+"");
        // Same threshold as isApplicableToShip: stored plus cargo points must reach the cost.
        if(storage.totalPt + storePt < cost){
            tooltip.addPara("当前累计的点数不足以移除内置(S-)船插", 10f);
            storage.clear();
            return;
        }
        int extra = cost - storePt;
        // When extra is not above zero, stored points cover everything; for example, 5 stored and
        // a cost of 3 leave 2.
        if(extra <= 0){
            int left = storePt - cost;
            tooltip.addPara("当前储存的点数足够，所以{%s", 10f, Misc.getHighlightColor(), "无需消耗AI核心");
            tooltip.addPara("操作完成后将剩余{%s}点数", 10f, Misc.getHighlightColor(), left + "");
            storage.clear();
            return;
        }
        CoreNumData costCore = storage.computeCost(extra);
        tooltip.addPara("当前安装该船插需消耗以下AI核心", 10f);
        createTable(tooltip, costCore, pad, width, offset, "消耗数量", true);
        // Equals the balance applyEffectsAfterShipCreation stores, because storePt + totalPt -
        // cost is the same as totalPt - extra.
        int left = costCore.totalPt - extra;
        tooltip.addPara("操作完成后将剩余{%s}点数", 10f, Misc.getHighlightColor(), left+"");
        storage.clear();
        costCore.clear();
    }

    /**
     * Adds a table with one row per core id, in alpha, beta, gamma order, showing point value,
     * count and count times value. The name column is fixed at 128 and the other three split width
     * minus offset and name width equally; highlight colours the name and count cells.
     */
    public static void createTable(TooltipMakerAPI tooltip, CoreNumData data, float pad, float width, float offset, String desc, boolean highlight){
        float nameSize = 128f;

        Color textColor = Misc.getTextColor();
        Color highlightColor = textColor;
        if(highlight){
            highlightColor = Misc.getHighlightColor();
        }
        float colSize = (width - offset - nameSize)/3f;
        tooltip.beginTable(Misc.getBasePlayerColor(), Misc.getDarkPlayerColor(), Misc.getBrightPlayerColor(),
                20f, true, true,
                "核心类型", nameSize, "核心点数", colSize, desc, colSize, "总计点数", colSize);
        for(Map.Entry<String, Integer> e: data.alpha.entrySet()){
            tooltip.addRow(Alignment.MID, highlightColor, Global.getSettings().getCommoditySpec(e.getKey()).getName(),
                    Alignment.MID, textColor, "" + ALPHA_POINT,
                    Alignment.MID, highlightColor, "" + e.getValue(),
                    Alignment.MID, textColor, ""+(ALPHA_POINT * e.getValue()));
        }
        for(Map.Entry<String, Integer> e: data.beta.entrySet()){
            tooltip.addRow(Alignment.MID, highlightColor, Global.getSettings().getCommoditySpec(e.getKey()).getName(),
                    Alignment.MID, textColor, "" + BETA_POINT,
                    Alignment.MID, highlightColor, ""+ e.getValue(),
                    Alignment.MID, textColor, ""+(BETA_POINT * e.getValue()));
        }
        for(Map.Entry<String, Integer> e: data.gamma.entrySet()){
            tooltip.addRow(Alignment.MID, highlightColor, Global.getSettings().getCommoditySpec(e.getKey()).getName(),
                    Alignment.MID, textColor, "" + GAMMA_POINT,
                    Alignment.MID, highlightColor, ""+ e.getValue(),
                    Alignment.MID, textColor, ""+(GAMMA_POINT * e.getValue()));
        }
        tooltip.addTable("-", 0, pad*0.5f);
    }

    public static int getStoredPt(){
        // Passes 0 as the default when reading the stored balance.
        return Jc_asm_Util.getSectorMemory(KEY, 0);
    }

    public static void setStoredPt(int pt){
        Jc_asm_Util.setSectorMemory(KEY, pt);
    }

    /**
     * Counts AI cores in the player fleet's cargo by tier. On the title screen, or without a
     * sector, fleet or cargo, it returns an all-zero tally. With numOnly, the id maps are cleared
     * and only the point fields remain.
     */
    public static CoreNumData getCurrentCargo(boolean numOnly) {
        CoreNumData result = new CoreNumData();
        if (Global.getCurrentState() == GameState.TITLE  || Global.getSector() == null
                || Global.getSector().getPlayerFleet() == null) return result;
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        if (cargo == null) return result;
        // Quantities are rounded to whole cores.
        int num = Math.round(cargo.getCommodityQuantity("alpha_core"));
        if (num > 0) {
            result.alpha.put("alpha_core", num);
            result.alphaPt += ALPHA_POINT * num;
        }
        num = Math.round(cargo.getCommodityQuantity("beta_core"));
        if (num > 0) {
            result.beta.put("beta_core", num);
            result.betaPt += BETA_POINT * num;
        }
        num = Math.round(cargo.getCommodityQuantity("gamma_core"));
        if (num > 0) {
            result.gamma.put("gamma_core", num);
            result.gammaPt += GAMMA_POINT * num;
        }

        // jc_sf1_core is counted in the alpha tier and jc_sf2_core in the gamma tier, with no
        // level lookup.
        num = Math.round(cargo.getCommodityQuantity("jc_sf1_core"));
        if (num > 0) {
            result.alpha.put("jc_sf1_core", num);
            result.alphaPt += ALPHA_POINT * num;
        }

        num = Math.round(cargo.getCommodityQuantity("jc_sf2_core"));
        if (num > 0) {
            result.gamma.put("jc_sf2_core", num);
            result.gammaPt += GAMMA_POINT * num;
        }

        // The remaining commodities tagged ai_core are placed by level. Because several stacks can
        // share an id, counts are added to any existing entry instead of replacing it.
        for (CargoStackAPI stack : cargo.getStacksCopy()) {
            if (stack.isCommodityStack()) {
                String id = stack.getCommodityId();
                num = Math.round(stack.getSize());
                CommoditySpecAPI spec = Global.getSettings().getCommoditySpec(id);
                if (spec != null && spec.hasTag("ai_core") && num > 0) {
                    if(!(PRESET).contains(id)) {
                        int lv = Math.round(Jc_asm_Util.getAICoreLevel(id));
                        if (lv == GAMMA_LEVEL) {
                            Integer rec = result.gamma.get(id);
                            if(rec == null){
                                rec = 0;
                            }
                            rec += num;
                            result.gamma.put(id, rec);
                            result.gammaPt += GAMMA_POINT * num;
                        } else if (lv == BETA_LEVEL) {
                            Integer rec = result.beta.get(id);
                            if(rec == null){
                                rec = 0;
                            }
                            rec += num;
                            result.beta.put(id, rec);
                            result.betaPt += BETA_POINT * num;
                        } else if (lv == ALPHA_LEVEL) {
                            Integer rec = result.alpha.get(id);
                            if(rec == null){
                                rec = 0;
                            }
                            rec += num;
                            result.alpha.put(id, rec);
                            result.alphaPt += ALPHA_POINT * num;
                        }
                    }
                }
            }
        }

        result.totalPt = result.gammaPt + result.betaPt + result.alphaPt;
        if(numOnly){
            result.clear();
        }

        return result;
    }


    @Override
    public boolean showInRefitScreenModPickerFor(ShipAPI ship) {
        // Hidden from the refit picker on the title screen and shown everywhere else.
        if (Global.getCurrentState() == GameState.TITLE) return false;
        return true;
    }
}
