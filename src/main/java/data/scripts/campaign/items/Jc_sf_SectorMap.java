/*
 * A special cargo item that stores map data pointing at one sector entity. It shows that data in
 * its tooltip, sets its price and icon from it, and on right-click turns it into an intel entry.
 * Each instance method rebuilds SfMapData from the stack's special data through createMap instead
 * of keeping a cached copy. The static addMapsToSubmarket builds new map items from entities in
 * systems that carry a visited flag in memory. It skips any entity whose id is listed in the
 * MapUseRecord kept in sector memory.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoTransferHandlerAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.impl.items.BaseSpecialItemPlugin;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.intel.Jc_sf_SectorMapIntel;

import java.awt.Color;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Jc_sf_SectorMap extends BaseSpecialItemPlugin {

    /**
     * Record held in sector memory. getRec creates and stores a new one when the lookup returns
     * null, so callers never get null.
     */
    public static class MapUseRecord {
        /**
         * Entity ids that addMapsToSubmarket leaves out when it picks candidates.
         */
        public Set<String> used = new HashSet<String>();
        public int numT1 = 0;
        public int numT2 = 0;
        public int numT3 = 0;
        public int numRar = 0;
        public int numSec = 0;
        public int numTotal = 0;

        public static MapUseRecord getRec() {
            String key = "sfSectorMapRec";
            MapUseRecord rec = Jc_asm_Util.getSectorMemory(key, MapUseRecord.class);
            if (rec == null) {
                rec = new MapUseRecord();
                Jc_asm_Util.setSectorMemory(key, rec);
            }
            return rec;
        }
    }

    @Override
    public void performRightClickAction() {
        // Without a stack there is no special data to read, so nothing happens.
        if (stack == null) return;
        Jc_sf_SectorMapIntel.SfMapData map = Jc_sf_SectorMapIntel.SfMapData.createMap(stack.getSpecialDataIfSpecial());
        if (!map.isValid()) {
            addMsg("星图数据失效", Misc.getNegativeHighlightColor());
            return;
        }
        // If there is no intel manager, the method returns without any message or sound.
        if (Global.getSector().getIntelManager() == null) return;
        // Intel entries are matched by entity reference. If any existing map intel already points
        // at the same entity, no second entry is added.
        for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(Jc_sf_SectorMapIntel.class)) {
            if (intel instanceof Jc_sf_SectorMapIntel) {
                Jc_sf_SectorMapIntel mapIntel = (Jc_sf_SectorMapIntel) intel;
                if (mapIntel.entity == map.entity) {
                    addMsg("已知的测绘数据", Misc.getNegativeHighlightColor());
                    return;
                }
            }
        }

        Global.getSector().getIntelManager().addIntel(new Jc_sf_SectorMapIntel(map));
        addMsg("已将星图数据添加到信息面板", Misc.getPositiveHighlightColor());
    }

    /**
     * Plays the item's sound, then shows the message. Each step is null-checked so this can run
     * when there is no UI.
     */
    protected void addMsg(String msg, Color color) {
        if (Global.getSoundPlayer() != null)
            Global.getSoundPlayer().playUISound(spec.getSoundId(), 1f, 1f);
        if (Global.getSector().getCampaignUI() != null && Global.getSector().getCampaignUI().getMessageDisplay() != null) {
            Global.getSector().getCampaignUI().getMessageDisplay().addMessage(msg, color);
        }
    }

    @Override
    public boolean hasRightClickAction() {
        return true;
    }

    @Override
    public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, CargoTransferHandlerAPI transferHandler, Object stackSource) {
        tooltip.addTitle(getName());
        Misc.addDesignTypePara(tooltip, spec.getManufacturer(), 10f);
        addMapTip(tooltip, 10f);
        tooltip.addPara("右键点击读取星图数据.", Misc.getPositiveHighlightColor(), 10f);
        addCostLabel(tooltip, 10f, transferHandler, stackSource);

    }

    /**
     * Checks run in order: an invalid map, then a secret map that hides all detail, then the tier
     * wording. Rarity overrides the tier label whatever the tier, so a tier-2 rare map gets the
     * rare label.
     */
    protected void addMapTip(TooltipMakerAPI tooltip, float pad) {
        if (stack == null) return;

        Jc_sf_SectorMapIntel.SfMapData map = Jc_sf_SectorMapIntel.SfMapData.createMap(stack.getSpecialDataIfSpecial());
        if (!map.isValid()) {
            tooltip.addPara("该星图存储的数据已经失效.", Misc.getNegativeHighlightColor(), pad);
            return;
        }
        if (map.isSecret()) {
            String str = "从自律单元的航行日志中整理出的一份{%s}的星图资料，但其中的关键信息进行了加密，只有购买并读取后才能得知其中记录的究竟是什么.";
            tooltip.addPara(str, pad, Misc.getHighlightColor(), "加密");
            return;
        }

        boolean added = false;//没能列出描述的话false
        String tierDesc = "常规";
        if (map.tier == 2) tierDesc = "稀有";
        else if (map.tier == 3) tierDesc = "非常珍稀";
        if (map.isRare) tierDesc = "绝无仅有";

        if (map.entity instanceof PlanetAPI) {
            PlanetAPI p = (PlanetAPI) map.entity;
            // Needs both a planet spec and a condition description. A gas giant gets no noun after
            // the spec name. The placeholders are filled in order: tier label, spec name,
            // conditions.
            if (p.getSpec() != null && map.conditionDescForPlanet != null) {
                String str = "从自律单元的航行日志中整理出的一份{%s}的星图资料，其中记录了一颗{%s}";
                if (p.isMoon()) str += "卫星";
                else if (!p.isGasGiant()) str += "行星";
                str += "，测绘数据表明它具有{%s.";
                tooltip.addPara(str, pad, Misc.getHighlightColor(), tierDesc, p.getSpec().getName(), map.conditionDescForPlanet);
                added = true;
            }
        } else {
            if (map.entity.getCustomEntitySpec() != null) {
                // The third placeholder is added only when a wreck size description exists.
                String str = "从自律单元的航行日志中整理出的一份{%s}的星图资料，其中记录了" + map.entity.getCustomEntitySpec().getAOrAn() + "{%s";
                if (map.sizeDescForWreck != null) {
                    str += "，详细数据表明它应该是一艘{%s.";
                } else str += ".";
                tooltip.addPara(str, pad, Misc.getHighlightColor(), tierDesc, map.entity.getCustomEntitySpec().getDefaultName(), map.sizeDescForWreck);
                added = true;
            }
        }
        // Fallback used when neither branch wrote text, for example a planet with no spec or an
        // entity with no custom entity spec.
        if (!added) {
            //no 独特兴趣点
            String str = "从自律单元的航行日志中整理出的一份{%s}的星图资料，其中记录了一处未知兴趣点.";
            tooltip.addPara(str, pad, Misc.getHighlightColor(), tierDesc);
        }
    }

    /**
     * The order of the checks decides which multiplier applies. Rare is tested after tiers 1 and 2
     * but before tier 3, so a rare tier-3 map gets 2.5 rather than 2. With a base of 1000: invalid
     * 250, secret 1500, tier 1 500, rare tier 3 2500. A map that is not rare and has a tier
     * outside 1–3 keeps the base price.
     */
    @Override
    public int getPrice(MarketAPI market, SubmarketAPI submarket) {
        float p = 0f;
        if (spec != null) p = spec.getBasePrice();
        if (stack != null) {
            Jc_sf_SectorMapIntel.SfMapData map = Jc_sf_SectorMapIntel.SfMapData.createMap(stack.getSpecialDataIfSpecial());
            if (!map.isValid()) p *= 0.25f;//0.5*0.5
            else if (map.isSecret()) p *= 1.5f;
            else if (map.tier == 1) p *= 0.5f;
            else if (map.tier == 2) p *= 1f;
            else if (map.isRare) p *= 2.5f;//1*2.5
            else if (map.tier == 3) p *= 2f;
        }

        return Math.round(p);
    }

    @Override
    public void render(float x, float y, float w, float h, float alphaMult,
                       float glowMult, SpecialItemPlugin.SpecialItemRendererAPI renderer) {
        // The corner offsets are fixed around the center, not scaled by w or h, so the icon is
        // always drawn as the same tilted quadrilateral.
        float cx = x + w / 2f;
        float cy = y + h / 2f;
        float blX = cx - 23f, blY = cy - 21f;
        float tlX = cx - 26f, tlY = cy + 22f;
        float trX = cx + 24f, trY = cy + 23f;
        float brX = cx + 31f, brY = cy - 17f;

        // These defaults are used when there is no stack. An invalid map keeps them and passes
        // only the invalid flag as true.
        boolean valid = true;
        int tier = 1;
        boolean rare = false;
        boolean secret = false;

        if (stack != null) {
            Jc_sf_SectorMapIntel.SfMapData map = Jc_sf_SectorMapIntel.SfMapData.createMap(stack.getSpecialDataIfSpecial());
            valid = map.isValid();
            if (valid) {
                tier = map.tier;
                rare = map.isRare;
                secret = map.isSecret();
            }
        }

        String spriteId = Jc_sf_SectorMapIntel.getIconStatic(tier, rare, secret, !valid);
        SpriteAPI sprite = Global.getSettings().getSprite(spriteId);

        sprite.setAlphaMult(alphaMult);
        sprite.setNormalBlend();
        sprite.renderWithCorners(blX, blY, tlX, tlY, trX, trY, brX, brY);

        // A second additive pass at half the glow strength brightens the same quadrilateral.
        if (glowMult > 0) {
            sprite.setAlphaMult(alphaMult * glowMult * 0.5f);
            sprite.setAdditiveBlend();
            sprite.renderWithCorners(blX, blY, tlX, tlY, trX, trY, brX, brY);
        }
    }

    /**
     * Picks in two levels. Inside each eligible system one entity is chosen by weight. Systems
     * then compete with each other, and picks are removed as they are made, so each system gives
     * at most one map. Both pickers share the given Random.
     */
    public static void addMapsToSubmarket(CargoAPI cargo, int maxNum, Random random) {
        WeightedRandomPicker<String> allPicker = new WeightedRandomPicker<String>(random);
        for (StarSystemAPI system : Global.getSector().getStarSystems()) {
            //只从带有到访标记的星系中挑选
            if (!system.getMemoryWithoutUpdate().contains("$jc_sf_movingbasevisited")) continue;
            WeightedRandomPicker<String> picker = new WeightedRandomPicker<String>(random);
            for (SectorEntityToken entity : system.getAllEntities()) {
                if (entity.hasTag("expires")) continue;
                if (entity.hasTag("not_random_mission_target")) continue;
                if (Misc.isImportantForReason(entity.getMemoryWithoutUpdate(), "jc_sf_sectormap")) continue;//有重要设定的忽略
                //判断是否已刷出或使用过
                if (MapUseRecord.getRec().used.contains(entity.getId())) continue;
                Jc_sf_SectorMapIntel.SfMapData map = Jc_sf_SectorMapIntel.SfMapData.createMap(entity);
                if (!map.isValid()) continue;
                // Example: tier 2 gives weight 3. If the map is rare it becomes 15. If it is not
                // rare and has no planet description it becomes 9. That result is then scaled by
                // extraWeight.
                float weight = map.tier + 1;//等级越高权重越大
                if (map.isRare) weight *= 5f;//绝无仅有的地图权重×5
                else if (map.conditionDescForPlanet == null) weight *= 3f;//没有行星描述的地图权重×3
                weight *= map.extraWeight;

                picker.add(entity.getId(), weight);
            }
            if (picker.isEmpty()) {
                //no 独特兴趣点
                continue;
            }
            // A system the player has entered counts half as much, so unexplored systems appear
            // about twice as often.
            float systemWeight = 1.0f;
            if (system.isEnteredByPlayer()) systemWeight *= 0.5f;//已探索区域密度降半
            // Only the one entity picked from this system goes on to the second level.
            allPicker.add(picker.pick(), systemWeight);
        }

        // Stops when maxNum runs out or no systems remain. A maxNum of zero or less adds nothing.
        while (!allPicker.isEmpty() && maxNum > 0) {
            String entityId = allPicker.pickAndRemove();

            // Each picked entity becomes one map item, stored as special data built from its id.
            cargo.addSpecial(Jc_sf_SectorMapIntel.SfMapData.createSpecial(entityId), 1f);
            maxNum--;
        }
    }
}
