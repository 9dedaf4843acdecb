/*
 * Tracks one map-marked sector location as an intel entry until the player has dealt with it, and
 * sorts sector entities into map tiers. SfMapData.createMap inspects an entity and returns its
 * tier, kind, rare flag and description, or an empty instance that fails isValid. The description
 * comes from planet conditions, a custom entity spec id, or a derelict's hull size. Building the
 * intel from valid data marks the entity important, registers the intel and its listeners, and
 * updates the shared MapUseRecord counters. Callbacks and the intel-screen check call
 * endAfterDelay once the work is done, and notifyEnding then clears the mark, drops the listener
 * and stamps the time that isEnded measures from.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.CurrentLocationChangedListener;
import com.fs.starfarer.api.campaign.listeners.ShipRecoveryListener;
import com.fs.starfarer.api.campaign.listeners.ShowLootListener;
import com.fs.starfarer.api.campaign.listeners.SurveyPlanetListener;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.BreadcrumbSpecial;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.items.Jc_sf_SectorMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Jc_sf_SectorMapIntel extends BaseIntelPlugin implements SurveyPlanetListener, ShowLootListener, CurrentLocationChangedListener, ShipRecoveryListener {

    /**
     * The tracked entity. Every callback compares against it by reference, and the constructor
     * calls methods on it, so it must be non-null from construction.
     */
    public SectorEntityToken entity;
    // 1 = salvageable entity, 2 = inactive gate, 3 = planet
    public int entityType;
    /**
     * Tier 1 to 3 copied from SfMapData. Here it only selects the icon.
     */
    public int tier = 0;
    /**
     * Planet condition text or wreck hull-size text. When it is set, getName uses it instead of
     * the entity name, and createSmallDescription passes it as the second highlighted value.
     */
    public String customDesc = null;
    public boolean isRare = false;
    /**
     * Clock timestamp taken in notifyEnding. It stays null until then, and without it isEnded
     * cannot finish on the delay.
     */
    public Long endingStamp = null;

    /**
     * Expects SfMapData that passes isValid. The listener registered here is removed only in
     * notifyEnding.
     */
    public Jc_sf_SectorMapIntel(SfMapData map) {
        entity = map.entity;
        entityType = map.entityType;
        tier = map.tier;
        isRare = map.isRare;

        if (map.conditionDescForPlanet != null) customDesc = map.conditionDescForPlanet;
        // createMap fills only one of the two descriptions per entity kind, so at most one of
        // these assignments applies.
        if (map.sizeDescForWreck != null) customDesc = map.sizeDescForWreck;

        // The item id is the reason key for the mark, so makeUnimportant in notifyEnding with the
        // same key removes exactly this mark.
        Misc.makeImportant(entity, Jc_sf_SectorMapIntel.SfMapData.ITEM_ID);

        Global.getSector().getIntelManager().addIntel(this, false);
        Global.getSector().getListenerManager().addListener(this);

        // Each use is counted in one category, checked from the highest down: rare first, so a
        // rare map (which createMap also gives tier 3 for entities) is not counted again as T3.
        // The secret count is added on top of that category.
        Jc_sf_SectorMap.MapUseRecord useRec = Jc_sf_SectorMap.MapUseRecord.getRec();
        useRec.used.add(map.entity.getId());
        useRec.numTotal += 1;
        if (map.isRare) {
            useRec.numRar += 1;
        } else if (map.tier == 3) {
            useRec.numT3 += 1;
        } else if (map.tier == 2) {
            useRec.numT2 += 1;
        } else if (map.tier == 1) {
            useRec.numT1 += 1;
        }

        // isSecret is seeded from the entity id, so it returns the same answer the item had before
        // use.
        if (map.isSecret()) {
            useRec.numSec += 1;
        }
    }

    @Override
    public void notifyPlayerAboutToOpenIntelScreen() {
        // Once ending has begun, no further checks are needed.
        if (isEnding() || isEnded()) return;

        if (!entity.isAlive()) {
            endAfterDelay();
        }

        // Repeats the completion conditions of the listener callbacks each time the intel screen
        // opens: a full survey for planets, an entered star system for gates, and a lost
        // salvageable tag for salvage.
        if (entityType == 3) {
            if (entity.getMarket() != null && entity.getMarket().getSurveyLevel() == MarketAPI.SurveyLevel.FULL) {
                endAfterDelay();
            }
        } else if (entityType == 2) {
            if (entity.getContainingLocation() instanceof StarSystemAPI && ((StarSystemAPI) entity.getContainingLocation()).isEnteredByPlayer()) {
                endAfterDelay();
            }
        } else if (entityType == 1) {
            if (!entity.hasTag("salvageable")) {
                endAfterDelay();
            }
        }
    }

    @Override
    public void reportPlayerSurveyedPlanet(PlanetAPI planet) {
        // Fires for every planet the player surveys. Only a reference match with the tracked
        // planet ends this intel.
        if (entityType == 3 && planet == entity) {
            endAfterDelay();
        }
    }

    @Override
    public void reportAboutToShowLootToPlayer(CargoAPI loot, InteractionDialogAPI dialog) {
        // Looting and ship recovery both count as having salvaged the tracked entity.
        if (entityType == 1 && dialog.getInteractionTarget() == entity) {
            endAfterDelay();
        }
    }

    @Override
    public void reportShipsRecovered(List<FleetMemberAPI> ships, InteractionDialogAPI dialog) {
        if (entityType == 1 && dialog.getInteractionTarget() == entity) {
            endAfterDelay();
        }
    }

    @Override
    public void reportCurrentLocationChanged(LocationAPI prev, LocationAPI curr) {
        // Arriving in hyperspace never counts. Only entering the very location that contains the
        // gate ends a gate map.
        if (entityType == 2 && curr != null && !curr.isHyperspace() && curr == entity.getContainingLocation()) {
            endAfterDelay();
        }
    }

    @Override
    protected void notifyEnding() {
        // Clears the mark with the same key used in the constructor. Removing the listener stops
        // further callbacks, and the stamp starts the delay that isEnded checks.
        Misc.makeUnimportant(entity, Jc_sf_SectorMapIntel.SfMapData.ITEM_ID);
        Global.getSector().getListenerManager().removeListener(this);
        endingStamp = Global.getSector().getClock().getTimestamp();
    }

    @Override
    public boolean isEnded() {

        // The base class's ended flag wins, so once it is set later calls return here.
        if (ended != null && ended) return true;

        // Ends on delay by comparing days since endingStamp with endingTimeRemaining. For example,
        // with endingTimeRemaining 2 and 2.5 days elapsed, this sets ended and calls notifyEnded
        // once. Any later call returns early at the check above.
        if (isEnding() && endingStamp != null && endingTimeRemaining != null) {
            if (Global.getSector().getClock().getElapsedDaysSince(endingStamp) > endingTimeRemaining) {
                ended = true;
                notifyEnded();
                return true;
            }
        }

        return false;
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        // Location phrase added to each sentence below. Each {%s} marker is highlighted with the
        // matching argument of addPara, in order.
        String loc = BreadcrumbSpecial.getLocatedString(entity, true);
        boolean added = false;
        if (entityType == 3) {
            // The cast holds because createMap sets entityType 3 only for PlanetAPI entities.
            PlanetAPI p = (PlanetAPI) entity;
            if (p.getSpec() != null && customDesc != null) {
                String str = "来自自律单元的星图数据显示，有一颗{%s}";
                // Moons and non-gas-giant planets get a noun after the spec name. Gas giants get
                // none, because the spec name stands alone.
                if (p.isMoon())
                    str += "卫星";
                else if (!p.isGasGiant()) str += "行星";
                str += loc;
                str += "，测绘数据表明它具有{%s.";
                info.addPara(str, 10, Misc.getHighlightColor(), p.getSpec().getName(), customDesc);
                added = true;
            }
        } else {
            if (entity.getCustomEntitySpec() != null) {
                String str = "来自自律单元的星图数据显示，有" + entity.getCustomEntitySpec().getAOrAn() + "{%s}";
                str += loc;

                // Without a description the sentence has a single marker, so the null second
                // argument is never shown.
                if (customDesc != null)
                    str += "，详细数据表明它应该是一艘{%s.";
                else str += ".";
                info.addPara(str, 10, Misc.getHighlightColor(), entity.getCustomEntitySpec().getDefaultName(), customDesc);
                added = true;
            }
        }

        // Fallback when neither branch wrote text, for example a planet with no description or an
        // entity with no custom spec.
        if (!added) {
            info.addPara("来自自律单元的星图数据显示，有一处未知兴趣点" + loc + ".", 10);
        }

        addDeleteButton(info, width);
    }

    @Override
    protected String getName() {
        // Precedence order is the custom description, then the custom entity's default name, then
        // a generic label.
        String prefix = "星图导航数据 - ";
        if (customDesc != null) return prefix + customDesc;
        if (entity.getCustomEntitySpec() != null)
            return prefix + entity.getCustomEntitySpec().getDefaultName();

        return prefix + "未知兴趣点";
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        // Adds two tags to the base class's set.
        Set<String> tags = super.getIntelTags(map);
        tags.add("Exploration");
        tags.add("Fleet log");
        return tags;
    }

    @Override
    public String getIcon() {
        // Secret and broken are always false here. Those icons come only from other callers of the
        // static method.
        return getIconStatic(tier, isRare, false, false);
    }

    /**
     * Precedence order is broken, secret, rare, tier 3, tier 2. Any other tier, including 0, falls
     * through to the tier 1 icon.
     */
    public static String getIconStatic(int tier, boolean isRare, boolean isSecret, boolean broken) {
        if (broken) {
            return "graphics/jc/icons/missions/jc_sfmap_b.png";
        } else if (isSecret) {
            return "graphics/jc/icons/missions/jc_sfmap_s.png";
        } else if (isRare) {
            return "graphics/jc/icons/missions/jc_sfmap_4.png";
        } else if (tier == 3) {
            return "graphics/jc/icons/missions/jc_sfmap_3.png";
        } else if (tier == 2) {
            return "graphics/jc/icons/missions/jc_sfmap_2.png";
        } else {
            return "graphics/jc/icons/missions/jc_sfmap_1.png";
        }
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // For discoverable entities inside a star system, the map points at the system center
        // rather than at the entity itself.
        if (entity != null && entity.isDiscoverable() && entity.getStarSystem() != null) {
            return entity.getStarSystem().getCenter();
        }
        return entity;
    }

    /**
     * Result of classifying one entity, plus the static tables that drive the classification.
     */
    public static class SfMapData {

        public static final String ITEM_ID = "jc_sf_sectormap";

        /**
         * Custom entity spec ids per tier. Each list starts with these defaults and is extended at
         * load by CSV rows that have no planet condition description.
         */
        public static List<String> T1 = new ArrayList<>(Arrays.asList("derelict_probe", "weapons_cache_small", "weapons_cache_small_low",
                "weapons_cache_small_high", "weapons_cache_small_remnant", "supply_cache_small", "equipment_cache_small"));
        public static List<String> T2 = new ArrayList<>(Arrays.asList("station_mining_remnant", "orbital_habitat_remnant", "weapons_cache", "weapons_cache_low",
                "weapons_cache_high", "weapons_cache_remnant", "supply_cache", "equipment_cache"));
        public static List<String> T3 = new ArrayList<>(Arrays.asList("station_research_remnant", "inactive_gate", "derelict_survey_ship"));
        public static List<String> RARE = new ArrayList<>(Arrays.asList("derelict_cryosleeper", "coronal_tap", "derelict_mothership"));

        /**
         * Planet condition id mapped to description text, one map per tier, filled from CSV rows
         * that do have a description. Only planets consult them.
         */
        public static Map<String, String> T1C = new HashMap<>();
        public static Map<String, String> T2C = new HashMap<>();
        public static Map<String, String> T3C = new HashMap<>();
        public static Map<String, String> RAREC = new HashMap<>();

        static {
            // Runs once when the class loads. A failure on one row skips only that row, and a
            // failure on the whole file leaves the defaults untouched. Both kinds of failure are
            // only logged.
            try {
                JSONArray csv = Global.getSettings().loadCSV("data/config/modFiles/jc_SFMapLocations.csv");
                int num = 0;
                for (int i = 0; i < csv.length(); i++) {
                    try {
                        JSONObject obj = csv.getJSONObject(i);
                        String id = obj.optString("id");
                        // Blank ids and rows starting with # are skipped as comments.
                        if (id == null || id.isEmpty() || id.startsWith("#")) continue;
                        int tier = obj.optInt("tier");
                        // Accepts tiers 1 to 4 only, and 4 means rare.
                        if (tier <= 0 || tier >= 5) continue;
                        String desc = obj.optString("conditionDescForPlanet");
                        if (desc != null && !desc.isEmpty()) {
                            switch (tier) {
                                case 1 -> T1C.put(id, desc);
                                case 2 -> T2C.put(id, desc);
                                case 3 -> T3C.put(id, desc);
                                case 4 -> RAREC.put(id, desc);
                            }
                        } else {
                            switch (tier) {
                                case 1 -> T1.add(id);
                                case 2 -> T2.add(id);
                                case 3 -> T3.add(id);
                                case 4 -> RARE.add(id);
                            }
                        }
                        // Counts only rows that reached this point, which is the number reported
                        // in the log.
                        num++;
                    } catch (Throwable e) {
                        Global.getLogger(SfMapData.class).warn("Load Map Element Failed!");
                    }
                }
                Global.getLogger(SfMapData.class).info("Loaded " + num + " Map Elements!");
            } catch (Throwable e) {
                Global.getLogger(SfMapData.class).warn("Load Map Failed!");
            }
        }

        /**
         * Transient, so it is not stored with saved data. createMap sets it on every result it
         * returns as valid.
         */
        public transient SectorEntityToken entity = null;
        public int tier = 0;
        public int entityType = 0;
        public boolean isRare = false;
        public float extraWeight = 1f;
        public String conditionDescForPlanet = null;
        public String sizeDescForWreck = null;

        /**
         * Every rejection returns a fresh empty instance (entity null, tier 0) rather than null,
         * so callers test isValid instead.
         */
        public static SfMapData createMap(SectorEntityToken entity) {
            SfMapData result = new SfMapData();
            result.entity = entity;
            if (entity == null || !entity.isAlive()) return new SfMapData();

            // Any entity whose market is fully surveyed is rejected, whether it is a planet or
            // not.
            if (entity.getMarket() != null && entity.getMarket().getSurveyLevel() == MarketAPI.SurveyLevel.FULL) {
                return new SfMapData();

            } else {
                if (entity instanceof PlanetAPI) {
                    result.entityType = 3;
                    PlanetAPI p = (PlanetAPI) entity;

                    if (p.isStar()) return new SfMapData();

                    // pt is the running tier. Later checks raise it only through pt < n guards,
                    // and the description follows the last raise.
                    int pt = 0;
                    // All keys are checked. If several conditions match, the description comes
                    // from the last match in HashMap iteration order.
                    for (String cid : RAREC.keySet()) {
                        if (p.hasCondition(cid)) {
                            pt = 3;
                            result.isRare = true;
                            result.conditionDescForPlanet = RAREC.get(cid);
                        }
                    }
                    if (pt == 0) {
                        for (String cid : T3C.keySet()) {
                            if (p.hasCondition(cid)) {
                                pt = 3;
                                result.conditionDescForPlanet = T3C.get(cid);
                            }
                        }
                    }
                    if (pt == 0) {
                        for (String cid : T2C.keySet()) {
                            if (p.hasCondition(cid)) {
                                pt = 2;
                                result.conditionDescForPlanet = T2C.get(cid);
                            }
                        }
                    }
                    if (pt == 0) {
                        for (String cid : T1C.keySet()) {
                            if (p.hasCondition(cid)) {
                                pt = 1;
                                result.conditionDescForPlanet = T1C.get(cid);
                            }
                        }
                    }

                    // Example: a habitable planet with hazard 0.8 and no earlier tier gets pt 1,
                    // then 2 because 0.8 < 1.6, then 3 because 0.8 < 0.9. At hazard 1.2 it stops
                    // at tier 2.
                    if (p.hasCondition("habitable")) {
                        if (pt < 1) {
                            pt = 1;
                            result.conditionDescForPlanet = "宜居环境";
                        }
                        if (pt < 2 && p.hasCondition("mild_climate")) {
                            pt = 2;
                            result.conditionDescForPlanet = "温和气候";
                        }
                        if (p.getMarket() != null) {
                            float hz = p.getMarket().getHazardValue();
                            if (pt < 2 && hz < 1.6f) {
                                pt = 2;
                                result.conditionDescForPlanet = "优秀的宜居环境";
                            }
                            if (pt < 3 && hz < 0.9f) {
                                pt = 3;
                                result.conditionDescForPlanet = "完美的宜居环境";
                            }
                        }
                    }

                    // Each ruins grade can raise the tier only up to its own level.
                    if (pt < 1 && p.hasCondition("ruins_widespread")) {
                        pt = 1;
                        result.conditionDescForPlanet = "普遍的废墟";
                    }
                    if (pt < 2 && p.hasCondition("ruins_extensive")) {
                        pt = 2;
                        result.conditionDescForPlanet = "大量的废墟";
                    }
                    if (pt < 3 && p.hasCondition("ruins_vast")) {
                        pt = 3;
                        result.conditionDescForPlanet = "巨大的废墟";
                    }

                    // typeOres counts the resource kinds present. The low grades in each first
                    // test always count but never raise the tier. A higher grade counts only when
                    // its tier guard passes, and then it also raises the tier.
                    int typeOres = 0;
                    if (p.hasCondition("rare_ore_sparse") || p.hasCondition("rare_ore_moderate")) {
                        typeOres++;
                    } else if (pt < 1 && p.hasCondition("rare_ore_abundant")) {
                        typeOres++;
                        pt = 1;
                        result.conditionDescForPlanet = "大量的稀土矿床";
                    } else if (pt < 2 && p.hasCondition("rare_ore_rich")) {
                        typeOres++;
                        pt = 2;
                        result.conditionDescForPlanet = "丰富的稀土矿床";
                    } else if (pt < 3 && p.hasCondition("rare_ore_ultrarich")) {
                        typeOres++;
                        pt = 3;
                        result.conditionDescForPlanet = "富饶的稀土矿床";
                    }
                    if (p.hasCondition("ore_sparse") || p.hasCondition("ore_moderate")) {
                        typeOres++;
                    } else if (pt < 1 && p.hasCondition("ore_abundant")) {
                        typeOres++;
                        pt = 1;
                        result.conditionDescForPlanet = "大量的矿床";
                    } else if (pt < 2 && p.hasCondition("ore_rich")) {
                        typeOres++;
                        pt = 2;
                        result.conditionDescForPlanet = "丰富的矿床";
                    } else if (pt < 3 && p.hasCondition("ore_ultrarich")) {
                        typeOres++;
                        pt = 3;
                        result.conditionDescForPlanet = "富饶的矿床";
                    }
                    if (p.hasCondition("organics_trace") || p.hasCondition("organics_common")) {
                        typeOres++;
                    } else if (pt < 1 && p.hasCondition("organics_abundant")) {
                        typeOres++;
                        pt = 1;
                        result.conditionDescForPlanet = "丰富的有机物";
                    } else if (pt < 3 && p.hasCondition("organics_plentiful")) {
                        typeOres++;
                        pt = 3;
                        result.conditionDescForPlanet = "富足的有机物";
                    }
                    if (p.hasCondition("volatiles_trace") || p.hasCondition("volatiles_diffuse")) {
                        typeOres++;
                    } else if (pt < 1 && p.hasCondition("volatiles_abundant")) {
                        typeOres++;
                        pt = 1;
                        result.conditionDescForPlanet = "丰富的挥发物";
                    } else if (pt < 3 && p.hasCondition("volatiles_plentiful")) {
                        typeOres++;
                        pt = 3;
                        result.conditionDescForPlanet = "富足的挥发物";
                    }

                    // Example: three counted kinds give tier 1 only if nothing set a tier before.
                    // Four or more counted kinds lift any lower tier to 3.
                    if (pt < 1 && typeOres == 3) {
                        pt = 1;
                        result.conditionDescForPlanet = "多样的矿物储备";
                    } else if (pt < 3 && typeOres >= 4) {
                        pt = 3;
                        result.conditionDescForPlanet = "齐全的矿物储备";
                    }

                    // Farmland is the last rule, so its description replaces earlier text only
                    // when it raises the tier.
                    if (pt < 1 && p.hasCondition("farmland_rich")) {
                        pt = 1;
                        result.conditionDescForPlanet = "丰富的耕地";
                    } else if (pt < 2 && p.hasCondition("farmland_bountiful")) {
                        pt = 2;
                        result.conditionDescForPlanet = "肥沃的耕地";
                    }
                    // A planet that matched nothing keeps tier 0 and fails isValid.
                    result.tier = pt;

                    return result;
                } else {
                    // Entities without a custom spec cannot be classified.
                    if (entity.getCustomEntitySpec() == null) return new SfMapData();
                    String id = entity.getCustomEntitySpec().getId();
                    if (T1.contains(id)) {
                        result.tier = 1;
                    } else if (T2.contains(id)) {
                        result.tier = 2;
                    } else if (T3.contains(id)) {
                        result.tier = 3;
                    } else if (RARE.contains(id)) {
                        // Rare entities get tier 3 as well as the rare flag, which is why the
                        // constructor's counters test isRare first.
                        result.tier = 3;
                        result.isRare = true;
                    } else if (id.equals("wreck") && entity.getCustomPlugin() instanceof DerelictShipEntityPlugin) {
                        DerelictShipEntityPlugin plugin = (DerelictShipEntityPlugin) entity.getCustomPlugin();
                        if (plugin.getData() != null && plugin.getData().ship != null) {
                            ShipVariantAPI variant = plugin.getData().ship.variant;
                            // When the wreck data carries no variant object, its variant id is
                            // looked up instead.
                            if (variant == null) variant = Global.getSettings().getVariant(plugin.getData().ship.variantId);
                            // Hull sizes below destroyer give a tier of 0 or less, which fails
                            // isValid.
                            if (variant != null && variant.getHullSize() != null) {
                                // destroyer -> 1, cruiser -> 2, capital -> 3
                                result.tier = variant.getHullSize().ordinal() - 2;
                                if (result.tier == 3) {
                                    result.sizeDescForWreck = "主力舰";
                                } else if (result.tier == 2) {
                                    result.sizeDescForWreck = "巡洋舰";
                                } else if (result.tier == 1) {
                                    result.sizeDescForWreck = "驱逐舰";
                                }
                            }
                        }
                    }

                    // Gates are type 2 and are rejected once the player has entered their system,
                    // which matches the completion check in the intel.
                    if (id.equals("inactive_gate")) {
                        result.entityType = 2;
                        if (entity.getContainingLocation() instanceof StarSystemAPI && ((StarSystemAPI) entity.getContainingLocation()).isEnteredByPlayer())
                            return new SfMapData();
                    } else {
                        result.entityType = 1;
                        // Every other custom entity is type 1 and must still be salvageable and
                        // discoverable.
                        if (!entity.hasTag("salvageable") || !entity.isDiscoverable()) return new SfMapData();
                    }

                    return result;
                }
            }
        }

        /**
         * The special item's data string holds the entity id, which is resolved here to the live
         * entity.
         */
        public static SfMapData createMap(SpecialItemData data) {
            if (data == null || data.getData() == null) return new SfMapData();
            SectorEntityToken entity = Global.getSector().getEntityById(data.getData());
            return createMap(entity);
        }

        /**
         * Secret maps always report tier 1 whatever their real tier, and invalid data reports 0.
         */
        public static int getItemTier(SpecialItemData data) {
            SfMapData map = createMap(data);
            if (map.isValid()) {
                if (map.isSecret()) {
                    return 1;
                } else {
                    return map.tier;
                }
            }
            return 0;
        }

        /**
         * Stores the entity id as the item data, which is what createMap(SpecialItemData) reads
         * back.
         */
        public static SpecialItemData createSpecial(String entityId) {
            return new SpecialItemData(ITEM_ID, entityId);
        }

        /**
         * All three must hold, so a non-null entity that matched no rule still fails.
         */
        public boolean isValid() {
            return entity != null && entityType > 0 && tier > 0;
        }

        public boolean isSecret() {
            // The Random is seeded with the id's hash, so its first float is fixed per id, and the
            // same entity gets the same answer on every call and in every session.
            return isValid() && (new Random(entity.getId().hashCode())).nextFloat() < 0.33f;
        }
    }

}
