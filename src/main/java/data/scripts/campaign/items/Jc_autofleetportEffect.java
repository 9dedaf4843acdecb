/*
 * Installs an extra automated defence fleet around stations whose industry holds the
 * jc_autofleetport item. apply matches the industry id against the static DATAS templates, clones
 * the matching template and stores it in a map kept in sector memory, keyed by market. The static
 * advance method, given elapsed days, walks that map. Once an entry's cooldown runs out, it drops
 * entries whose market no longer qualifies and recalls and respawns fleets that are dead, have
 * changed faction or are in another location. AutofleetportEFS is a separate per-market
 * every-frame script that does similar checks on a roughly daily timer, using the flagship and
 * AI-core fields and a fixed fleet id.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseInstallableItemEffect;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.fleet.Jc_asm_specialFleetListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Jc_autofleetportEffect extends BaseInstallableItemEffect
{

    // 站的产业ID，舰队派系ID
    public static class AutoFleetData implements Cloneable
    {
        /**
         * Industry ids that count as a qualifying station; clones share this same list object with
         * their template.
         */
        public final List<String> stationId;
        /**
         * Faction passed to createFleet after the fleet-point value, separate from the market's
         * faction that owns the fleet.
         */
        public final String factionId;
        public CampaignFleetAPI fleet = null;
        public MarketAPI market = null;
        /**
         * Days left before advance next checks this entry; it starts at SPAWN_CD, so a new entry
         * waits 15 days before its first fleet.
         */
        public float cd = SPAWN_CD;
        public String flagShipId, flagShipName, aiCoreId;//read by AutofleetportEFS
        public com.fs.starfarer.api.util.WeightedRandomPicker<String> flagShipVariant;
        
        public AutoFleetData(List<String> id, String fac)
        {
            stationId = id;
            factionId = fac;
        }

        @Override
        public AutoFleetData clone()
        {
            // Copies only the station ids and faction, so the clone starts with no fleet, no
            // market, a full cooldown and null flagship fields. This keeps the static templates
            // free of per-market state.
            return new AutoFleetData(stationId, factionId);
        }

        public boolean isMarketValid()
        {
            // A missing market or one owned by the "neutral" faction never qualifies.
            if (market == null || "neutral".equals(market.getFactionId()))
            {
                return false;
            }

            // Qualifies only while at least one industry both holds the jc_autofleetport item and
            // has an id in stationId.
            for (Industry info : market.getIndustries())
            {
                if (info.getSpecialItem() != null
                    && info.getSpecialItem().getId().equals("jc_autofleetport")
                    && stationId.contains(info.getId()))
                {
                    return true;
                }
            }

            return false;
        }

        public boolean isFleetValid()
        {
            if (fleet == null || !fleet.isAlive())
            {
                return false;
            }

            // Reads market without a null check, so this must only run after isMarketValid has
            // passed, as advance does.
            if (!fleet.getFaction().getId().equals(market.getFactionId()))
            {
                return false;
            }

            if (market.getContainingLocation() != fleet.getContainingLocation())
            {
                return false;
            }

            return true;
        }

        public void spawnFleet()
        {
            // The fleet is placed at the market's primary entity unless a connected entity is a
            // station, in which case the first such station found is used.
            SectorEntityToken target = market.getPrimaryEntity();
            for (SectorEntityToken ent :  market.getConnectedEntities()) 
            {
                if ("station_built_from_industry".equals(ent.getCustomEntityType())
                    || ent.hasTag("station"))
                {
                    target = ent;
                    break;
                }
            }

            if (target == null)
            {
                return;
            }

            fleet = Jc_asm_Util.createFleet(
                market.getFaction().getDisplayName() + " 无人防御舰队",
                market.getFactionId(),
                "taskForce",
                null,
                null,
                null,
                null,
                Math.round(Misc.getAdjustedFP(BASE_FP, market)),
                factionId,
                2,
                target,
                FleetAssignment.ORBIT_PASSIVE,
                target,
                false,
                true
            );
            fleet.setDiscoverable(false);
            fleet.setNoAutoDespawn(true);
            // The listener's constructor reads data.fleet, so the fleet must be assigned before
            // the listener is built.
            fleet.addEventListener(new AutofleetportLis(this));
        }

        public void removeFleet()
        {
            // The cooldown resets only when a fleet was actually recalled, and a null fleet leaves
            // cd untouched; advance relies on this to decide whether to respawn at once.
            if (fleet != null)
            {
                Misc.giveStandardReturnToSourceAssignments(fleet);
                fleet = null;
                cd = SPAWN_CD;
            }
        }

        public static class AutofleetportLis extends Jc_asm_specialFleetListener
        {

            protected AutoFleetData data;

            public AutofleetportLis(AutoFleetData data)
            {
                super(data.fleet, 0.5f);
                this.data = data;
            }

            @Override
            protected void reportFleetReturn(CampaignFleetAPI fleet, boolean despawn)
            {
                // Ignores despawns and reports about a fleet that has already been replaced, so a
                // late report cannot clear the current fleet.
                if (despawn || data.fleet != fleet)
                {
                    return;
                }

                // Clearing the fleet and resetting the cooldown makes advance spawn a new fleet
                // once 15 days have passed.
                data.fleet = null;
                data.cd = SPAWN_CD;
            }
        }
    }

    public static final float SPAWN_CD = 15f;
    public static final float BASE_FP = 60;

    public Jc_autofleetportEffect()
    {
        super("jc_autofleetport");
    }

    @Override
    public void apply(Industry industry)
    {
        if (industry == null || industry.getMarket() == null)
        {
            return;
        }
        // Keeps one entry per market: a second qualifying industry on the same market adds
        // nothing.
        if (AutoFleetDataStorage.getInstance().containsKey(industry.getMarket()))
        {
            return;
        }

        AutoFleetData data = null;
        // Uses the first template whose list contains the industry id, so the order of DATAS
        // decides any overlap.
        for (AutoFleetData dataOp : DATAS)
        {
            if (dataOp.stationId.contains(industry.getId()))
            {
                data = dataOp;
                break;
            }
        }
        if (data == null)
        {
            return;
        }
        
        // Clones the template before attaching the market, so each market gets its own mutable
        // fleet and cooldown.
        data = data.clone();

        data.market = industry.getMarket();
        AutoFleetDataStorage.getInstance().put(industry.getMarket(), data);
    }

    @Override
    public void unapply(Industry industry)
    {
    }

    @Override
    public void addItemDescriptionImpl(Industry industry, TooltipMakerAPI text, SpecialItemData data, InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode, String pre, float pad)
    {
        text.addPara(pre + "为空间站额外增加一支无人防御舰队", pad);
    }

    // 冷却结束后检查集市与舰队，失效的集市移出存储，失效的舰队召回并重新生成
    public static void advance(float day)
    {
        // Removal goes through the iterator, so entries can be dropped safely while the map is
        // being walked.
        Iterator<Map.Entry<MarketAPI, AutoFleetData>> iter = AutoFleetDataStorage.getInstance().entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<MarketAPI, AutoFleetData> entry = iter.next();
            AutoFleetData data = entry.getValue();
            // For example, with cd 15 and day 1 per call, the entry is skipped fifteen times and
            // checked on the sixteenth call. Fractional steps can leave cd at or below zero, which
            // also counts as expired.
            if (data.cd > 0)
            {
                data.cd -= day;
                continue;
            }

            if (!data.isMarketValid())
            {
                // An invalid market loses both its fleet and its map entry, so apply must run
                // again before it is served.
                data.removeFleet();
                iter.remove();
                continue;
            }

            if (!data.isFleetValid())
            {
                // If a fleet existed, removeFleet resets cd to 15 and the respawn waits one
                // cooldown. If fleet was already null, cd stays at or below zero and a fleet
                // spawns on this same call.
                data.removeFleet();
                if (data.cd > 0)
                {
                    continue;
                }
                data.spawnFleet();
            }
        }
    }

    /**
     * Inner script that serves one market by id. It finds its fleet again by the fixed entity id
     * rather than by a stored reference.
     */
    public class AutofleetportEFS implements EveryFrameScript
    {

        public static final int CHECK_SPAWN = 15;
        public static final float BASE_FP = 60;
        public static final String FLEET_ID_PREFIX = "jc_afpefsf_";
        public static final String FLEET_ID_PREFIX_RETURN = "jc_afpefsrtf_";

        /**
         * Randomised interval of 0.9 to 1.1 days between checks.
         */
        protected IntervalUtil timer = new IntervalUtil(0.9f, 1.1f);

        /**
         * Starts at CHECK_SPAWN, so the first failed check (16 > 15) spawns at once. After any
         * spawn or valid check it is reset to 0, and 16 consecutive failed checks, about 16 days,
         * are then needed before the next spawn.
         */
        protected int check = CHECK_SPAWN;

        protected String marketId;

        protected AutoFleetData fleetData;

        /**
         * Transient, so they are not saved; loadMarketAndFleet looks them up again by id on the
         * next tick after loading.
         */
        protected transient MarketAPI market;
        protected transient CampaignFleetAPI fleet;

        public AutofleetportEFS(String id, AutoFleetData data)
        {
            marketId = id;
            fleetData = data;
        }

        @Override
        public boolean isDone()
        {
            return false;
        }

        @Override
        public boolean runWhilePaused()
        {
            return false;
        }

        @Override
        public void advance(float f)
        {
            // Frame time is converted to campaign days so the timer counts in-game days.
            timer.advance(Global.getSector().getClock().convertToDays(f));
            if (!timer.intervalElapsed())
            {
                return;
            }

            loadMarketAndFleet();

            // needRemove runs before isValidFleet because isValidFleet reads market without a null
            // check.
            if (needRemove())
            {
                removeFleet();
                // Removes this script from the sector when the market no longer qualifies, so it
                // stops ticking.
                Global.getSector().removeScript(this);
                return;
            }

            if (isValidFleet())
            {
                check = 0;
                return;
            }

            check++;
            removeFleet();
            if (check > CHECK_SPAWN
                && market.getContainingLocation() instanceof StarSystemAPI /* 防止在超空间中部署 */)
            {
                check = 0;
                spawnAutoFleet();
            }
        }

        public String getMarketId()
        {
            return marketId;
        }

        protected void loadMarketAndFleet()
        {
            if (market == null
                && Global.getSector().getEconomy() != null)
            {
                market = Global.getSector().getEconomy().getMarket(marketId);
            }

            if (fleet == null)
            {
                // The fleet is found through the id set in spawnAutoFleet, so a fleet spawned on
                // one tick is picked up on the next.
                SectorEntityToken other = Global.getSector().getEntityById(FLEET_ID_PREFIX + marketId);
                if (other instanceof CampaignFleetAPI)
                {
                    fleet = (CampaignFleetAPI) other;
                }
            }
        }

        protected boolean needRemove()
        {
            if (market == null
                || market.getFactionId() == null
                || market.isPlanetConditionMarketOnly())
            {
                return true;
            }

            for (Industry ind : market.getIndustries())
            {
                if (ind.getSpecialItem() != null
                    && ind.getSpecialItem().getId().equals("jc_autofleetport")
                    && fleetData.stationId.contains(ind.getId()))
                {
                    return false;
                }
            }

            return true;
        }

        protected void removeFleet()
        {
            if (fleet != null)
            {
                Misc.giveStandardReturnToSourceAssignments(fleet);
                fleet = null;
            }
        }

        protected boolean isValidFleet()
        {
            if (fleet == null
                || !fleet.isAlive()
                || fleet.getFlagship() == null)
            {
                return false;
            }

            // A fleet whose flagship hull differs from flagShipId counts as invalid and gets
            // replaced.
            if (!Jc_asm_Util.getStandardHullId(fleet.getFlagship(), false).equals(fleetData.flagShipId))
            {
                return false;
            }

            if (!fleet.getFaction().getId().equals(market.getFactionId()))
            {
                return false;
            }

            if (market.getContainingLocation() != fleet.getContainingLocation())
            {
                return false;
            }

            return true;
        }

        protected void spawnAutoFleet()
        {
            SectorEntityToken target = market.getPrimaryEntity();
            for (SectorEntityToken ent : market.getConnectedEntities())
            {
                if (ent.hasTag("station")
                    || "station_built_from_industry".equals(ent.getCustomEntityType()))
                {
                    target = ent;
                    break;
                }
            }

            if (target == null)
            {
                return;
            }

            // Needs flagShipVariant and aiCoreId to be set, since both are dereferenced here; the
            // result is not stored in fleet and is found later through its id.
            CampaignFleetAPI ret = Jc_asm_Util.createFleet(
                market.getFaction().getDisplayName() + " 无人防御舰队",
                market.getFactionId(),
                "taskForce",
                fleetData.flagShipName,
                fleetData.flagShipVariant.pick(),
                Misc.getAICoreOfficerPlugin(fleetData.aiCoreId).createPerson(fleetData.aiCoreId, market.getFactionId(), Misc.random),
                null,
                Math.round(Misc.getAdjustedFP(BASE_FP, market)),
                fleetData.factionId,
                2,
                target,
                FleetAssignment.ORBIT_PASSIVE,
                target,
                false,
                true
            );
            ret.setDiscoverable(false);
            ret.setNoAutoDespawn(true);
            ret.setId(FLEET_ID_PREFIX + marketId);
        }
    }

    public static class AutoFleetDataStorage
    {

        /**
         * Keyed by MarketAPI, and stored inside this object so that changes to the returned map
         * stay in the object held in sector memory.
         */
        Map<MarketAPI, AutoFleetData> data = new HashMap<>();

        public static Map<MarketAPI, AutoFleetData> getInstance()
        {
            // Creates and stores an empty storage the first time it is asked for, so callers
            // always get a map back.
            AutoFleetDataStorage storage = Jc_asm_Util.getSectorMemory("autofleetportdata", AutoFleetDataStorage.class);
            
            if (storage == null)
            {
                storage = new AutoFleetDataStorage();
                Jc_asm_Util.setSectorMemory("autofleetportdata", storage);
            }
            
            return storage.data;
        }
    }

    public static List<AutoFleetData> DATAS = new ArrayList<>();

    /**
     * Templates are checked in this order by apply.
     */
    static
    {
        DATAS.add(new AutoFleetData( // 余辉 / 复制体
            Arrays.asList("jc_orbitalstation_fr",
                "jc_battlestation_fr", 
                "jc_starfortress_fr",
                "jc_fr_mso",
                "jc_fr_ms"),
            Factions.REMNANTS
        ));
        DATAS.add(new AutoFleetData( // 幽灵种 / 歧路眷者
            Arrays.asList("jc_orbitalstation_sf",
                "jc_battlestation_sf",
                "jc_starfortress_sf",
                "jc_sf_mb"),
            "jc_sf"
        ));
    }

}
