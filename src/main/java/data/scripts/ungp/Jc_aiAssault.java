/*
 * Sends periodic remnant raids against the player's colonised star systems as a campaign rule.
 * Each frame it first forces the remnant faction hostile to the player whenever their relation is
 * inhospitable or better. It then scales elapsed time by a difficulty multiplier and passes it to
 * an AiAssaultData kept in sector memory. That object tracks a single raid at a time, rolls a
 * 100–140 day timer between raids, and builds a RaidIntel with assemble, travel, action and return
 * stages. Raid strength grows after each failed raid and resets after a success.
 */
package data.scripts.ungp;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.fleets.RouteLocationCalculator;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager;
import com.fs.starfarer.api.impl.campaign.intel.raid.ActionStage;
import com.fs.starfarer.api.impl.campaign.intel.raid.AssembleStage;
import com.fs.starfarer.api.impl.campaign.intel.raid.PirateRaidActionStage;
import com.fs.starfarer.api.impl.campaign.intel.raid.RaidIntel;
import com.fs.starfarer.api.impl.campaign.intel.raid.ReturnStage;
import com.fs.starfarer.api.impl.campaign.intel.raid.TravelStage;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

import ungp.api.rules.UNGP_BaseRuleEffect;
import ungp.api.rules.tags.UNGP_CampaignTag;
import ungp.scripts.campaign.everyframe.UNGP_CampaignPlugin;
import ungp.scripts.campaign.specialist.UNGP_SpecialistSettings;

public class Jc_aiAssault extends UNGP_BaseRuleEffect implements UNGP_CampaignTag {

    /**
     * Set by updateDifficultyCache and 1 until then; at 2 the 100–140 day raid timer elapses after
     * 50–70 in-game days.
     */
    protected float speedMult = 1f;

    @Override
    public float getValueByDifficulty(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
        // Only index 0 has per-difficulty values here, and getDescriptionParams prints them; any
        // other index or an unlisted difficulty falls through to the base class.
        if (index == 0) {
            switch (difficulty) {
                case OMEGA:
                    return 60f;
                case ALPHA:
                    return 90f;
                case BETA:
                    return 100f;
                case GAMMA:
                    return 120f;
            }
        }

        return super.getValueByDifficulty(index, difficulty);
    }

    @Override
    public String getDescriptionParams(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
        if (index == 0) {
            // The cast truncates before concatenation, so 90f is shown as "90" rather than "90.0".
            return ((int) getValueByDifficulty(0, difficulty)) + "";
        }

        return super.getDescriptionParams(index, difficulty);
    }

    @Override
    public void updateDifficultyCache(UNGP_SpecialistSettings.Difficulty difficulty) {
        // A difficulty not listed here leaves speedMult at its previous value.
        switch (difficulty) {
            case OMEGA:
                speedMult = 2f;
                break;
            case ALPHA:
                speedMult = 1.5f;
                break;
            case BETA:
                speedMult = 1.2f;
                break;
            case GAMMA:
                speedMult = 1f;
                break;
        }
    }

    @Override
    public void advanceInCampaign(float amount, UNGP_CampaignPlugin.TempCampaignParams params) {
        // This runs before the zero-amount check, so the hostility is re-applied even on frames
        // where no time passes.
        FactionAPI remnant = Global.getSector().getFaction("remnant");
        if (remnant.getRelToPlayer().isAtWorst(RepLevel.INHOSPITABLE)) {
            remnant.setRelationship("player", RepLevel.HOSTILE);
        }

        if (amount <= 0f)
            return;

        // Kept in sector memory so strength, raid count and the active raid are saved with the
        // game; it is created lazily on the first frame that advances time.
        AiAssaultData aiData
                = Jc_asm_Util.getSectorMemory("AiAssaultData", AiAssaultData.class);
        if (aiData == null) {
            aiData = new AiAssaultData();
            Jc_asm_Util.setSectorMemory("AiAssaultData", aiData);
        }

        // difficulty speeds up the raid timer
        aiData.advance(Global.getSector().getClock().convertToDays(amount * speedMult));
    }

    /**
     * Holds all raid state and logic; it is also the raid's delegate, though raid outcomes are
     * read by polling the intel in advance rather than through notifyRaidEnded.
     */
    public static class AiAssaultData implements RaidIntel.RaidDelegate {

        public static final float BASE_FP = 360f;
        public static final float ABORT_MULT = 0.2f;
        public static final float FAIL_MULT = 1.2f;
        public static final float MAX_MULT = 8f;

        /**
         * Multiplies only the first term of the raid fleet-point formula; num counts raids
         * actually generated and softens the first two.
         */
        protected float strength = 1f;
        protected int num = 0;

        /**
         * While non-null, advance neither runs the timer nor spawns another raid.
         */
        protected RaidIntel intel = null;
        protected MarketAPI fakeMarket = null;
        /**
         * Randomised gap, in days, between the end of one raid and the next attempt.
         */
        protected IntervalUtil interval = new IntervalUtil(100f, 140f);

        public void advance(float day) {
            if (intel != null) {
                if (intel.isSucceeded()) {
                    strength = 1f;
                } else if (intel.isFailed()) {
                    // Compounds per failure, e.g. 1 → 1.2 → 1.44; after 12 failures 1.2^12 ≈ 8.9,
                    // so the cap of 8 applies.
                    strength *= FAIL_MULT;
                    if (strength > MAX_MULT) {
                        strength = MAX_MULT;
                    }
                } else {
                    // Raid still running: leave intel set and do not advance the timer.
                    return;
                }
                // Clearing here means the timer resumes on the next call, not on this one.
                intel = null;
                return;
            }

            interval.advance(day);
            if (interval.intervalElapsed()) {
                boolean hasPlayer = false;
                // Hidden markets are skipped; if no visible player market exists, the elapsed
                // interval is spent and the next attempt waits a full new interval.
                for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
                    if (market.isHidden()) {
                        continue;
                    }

                    if (market.isPlayerOwned()) {
                        hasPlayer = true;
                        break;
                    }
                }

                if (!hasPlayer) {
                    return;
                }

                generate();
            }
        }

        /**
         * Any failed pick returns before num is incremented, so aborted attempts do not count
         * toward the first-raid discount.
         */
        protected void generate() {
            SectorEntityToken sourceLocation = pickSource();
            StarSystemAPI targetSystem = pickSystem();
            if (sourceLocation == null || targetSystem == null) {
                return;
            }

            // The gathering point is the jump point in the source's location nearest to the
            // source; the raid's entry point is the jump point nearest the target system's origin.
            JumpPointAPI gather = pickJumpPoint(
                    sourceLocation.getContainingLocation(),
                    sourceLocation.getLocation()
            );
            JumpPointAPI raidJump = pickJumpPoint(
                    targetSystem,
                    null
            );
            if (gather == null || raidJump == null) {
                return;
            }

            num++;

            float playerFP = Global.getSector().getPlayerFleet().getFleetPoints();
            // The first term is playerFP limited by Jc_asm_Util to between 180 and 360, times
            // strength; the second is the larger of 360 and playerFP. With playerFP 300 and
            // strength 1: 300 + 360 = 660.
            float raidFP = Jc_asm_Util.limitValue(playerFP, BASE_FP * .5f, BASE_FP) * strength + Math.max(BASE_FP, playerFP);
            // the first two raids are weaker
            if (num <= 1) {
                raidFP *= 0.33f;
            } else if (num == 2) {
                raidFP *= 0.67f;
            }

            // Assigning intel here also blocks further raids until this one succeeds or fails.
            intel = new RaidIntelAI(targetSystem, getRemnant(), this);

            AssembleStage assemble = new AssembleStageAI(intel, gather, sourceLocation, createMarket(sourceLocation));
            assemble.setSpawnFP(raidFP);
            // Each fighting stage aborts below 20% of spawn strength, e.g. 132 when raidFP is 660.
            assemble.setAbortFP(raidFP * ABORT_MULT);
            intel.addStage(assemble);

            TravelStage travel = new TravelStage(intel, gather, raidJump, false);
            travel.setAbortFP(raidFP * ABORT_MULT);
            intel.addStage(travel);

            PirateRaidActionStage action = new PirateRaidActionStage(intel, targetSystem);
            action.setAbortFP(raidFP * ABORT_MULT);
            intel.addStage(action);

            ReturnStage returnStage = new ReturnStage(intel);
            intel.addStage(returnStage);

            intel.setImportant(true);

            // The second argument suppresses the notification unless the intel says it should send
            // an update.
            Global.getSector().getIntelManager().addIntel(intel, !intel.shouldSendUpdate());
        }

        /**
         * Weights each remnant station fleet by its system's theme tag: 100 for main, 10 for
         * secondary, 1 otherwise; several stations in one system each get that weight.
         */
        protected SectorEntityToken pickSource() {
            WeightedRandomPicker<SectorEntityToken> picker = new WeightedRandomPicker<>();
            for (StarSystemAPI system : Global.getSector().getStarSystems()) {
                float weight = 1f;

                if (system.hasTag("theme_remnant_main")) {
                    weight = 100f;
                } else if (system.hasTag("theme_remnant_secondary")) {
                    weight = 10f;
                }

                for (CampaignFleetAPI fleet : system.getFleets()) {
                    if (fleet.isStationMode() && "remnant".equals(fleet.getFaction().getId())) {
                        picker.add(fleet, weight);
                    }
                }
            }

            // The fallback beacon is used only when no station exists, the noSyncRel setting is
            // off and the beacon belongs to jc_fr; otherwise an empty picker returns null and
            // generate stops.
            if (picker.isEmpty() && !Jc_asm_Util.AsmConfig.noSyncRel) {
                SectorEntityToken beacon = Global.getSector().getEntityById("jc_frs_b");
                if (beacon != null && beacon.getFaction().getId().equals("jc_fr")) {
                    return beacon;
                }
            }

            return picker.pick();
        }

        /**
         * One hidden market is built once and reused by every raid; only its primary entity moves
         * to each new source.
         */
        protected MarketAPI createMarket(SectorEntityToken sourceLocation) {
            if (fakeMarket == null) {
                fakeMarket = Global.getFactory().createMarket("jc_fakemarket_aiAssault", "Remnant Base", 4);
                fakeMarket.setFactionId("remnant");
                fakeMarket.setHidden(true);

                fakeMarket.getStats().getDynamic().getMod("fleet_quality_mod").modifyFlat("jc_fakemarket_aiAssault", 2f, "Remnant Base");
                fakeMarket.getStats().getDynamic().getMod("combat_fleet_size_mult").modifyFlat("jc_fakemarket_aiAssault", 1f, "Remnant Base");
            }

            fakeMarket.setPrimaryEntity(sourceLocation);
            return fakeMarket;
        }

        /**
         * Weights each system by the summed sizes of visible in-economy player markets and keeps
         * only totals above 2. One size-3 colony gives weight 3, a lone size-2 colony is excluded,
         * and two size-2 colonies give 4.
         */
        protected StarSystemAPI pickSystem() {
            WeightedRandomPicker<StarSystemAPI> picker = new WeightedRandomPicker<>();
            for (StarSystemAPI system : Global.getSector().getStarSystems()) {
                float total = 0f;
                for (MarketAPI market : Misc.getMarketsInLocation(system, "player")) {
                    if (market.isHidden() || !market.isInEconomy()) {
                        continue;
                    }

                    total += market.getSize();
                }

                if (total > 2f) {
                    picker.add(system, total);
                }
            }

            return picker.pick();
        }

        protected FactionAPI getRemnant() {
            return Global.getSector().getFaction("remnant");
        }

        protected FactionAPI getPlayer() {
            return Global.getSector().getFaction("player");
        }

        protected JumpPointAPI pickJumpPoint(LocationAPI system, Vector2f sort) {
            if (system == null) {
                return null;
            }
            // With no reference point the search measures from (0,0), the system's centre.
            if (sort == null) {
                sort = new Vector2f();
            }

            JumpPointAPI point = null;
            float min = Float.MAX_VALUE;
            // Returns the nearest jump point, with ties going to the first found, or null if the
            // location has none.
            for (Object obj : system.getEntities(JumpPointAPI.class)) {
                if (obj instanceof JumpPointAPI) {
                    JumpPointAPI curr = (JumpPointAPI) obj;
                    float dist = Misc.getDistance(sort, curr.getLocation());
                    if (dist < min) {
                        min = dist;
                        point = curr;
                    }
                }
            }

            return point;
        }

        @Override
        public void notifyRaidEnded(RaidIntel raid, RaidIntel.RaidStageStatus status) {

        }

        public static class RaidIntelAI extends RaidIntel {

            public RaidIntelAI(StarSystemAPI system, FactionAPI faction, RaidDelegate delegate) {
                super(system, faction, delegate);
            }

            /**
             * While ending, a raid that is sending an update with a recorded fail stage gets the
             * failure suffix. Otherwise any successful ActionStage gives the success suffix, and
             * any remaining case gives the ended suffix.
             */
            @Override
            public String getName() {
                String base = Misc.ucFirst(getFaction().getPersonNamePrefix()) + " 突袭";
                if (isEnding()) {
                    if (isSendingUpdate() && failStage >= 0) {
                        return base + " - 失败";
                    }
                    for (RaidStage stage : stages) {
                        if (stage instanceof ActionStage) {
                            if (stage.getStatus() == RaidStageStatus.SUCCESS) {
                                return base + " - 成功";
                            }
                        }
                    }
                    return base + " - 结束";
                }
                return base;
            }
        }

        /**
         * Spawns the raid's fleets from the source entity on behalf of the fake market and keeps
         * that source hidden from the player.
         */
        public static class AssembleStageAI extends AssembleStage {

            protected SectorEntityToken sourceLocation;
            protected MarketAPI fakeMarket;

            public AssembleStageAI(RaidIntel raid, SectorEntityToken gatheringPoint, SectorEntityToken sourceLocation, MarketAPI fakeMarket) {
                super(raid, gatheringPoint);
                this.sourceLocation = sourceLocation;
                this.fakeMarket = fakeMarket;
                // Registers the fake market as a spawn source for the stage.
                addSource(fakeMarket);
            }

            @Override
            public boolean isSourceKnown() {
                return false;
            }

            /**
             * Adds at most one route per elapsed interval, and nothing once spawnFP is no longer
             * positive.
             */
            protected void addRoutesAsNeeded(float amount) {
                if (spawnFP <= 0) {
                    return;
                }

                float days = Misc.getDays(amount);
                interval.advance(days);
                if (!interval.intervalElapsed()) {
                    return;
                }

                // Losing the source entity, such as a destroyed station, fails the whole assemble
                // stage.
                if (!sourceLocation.isAlive()) {
                    status = RaidStageStatus.FAILURE;
                    return;
                }

                RouteManager.OptionalFleetData extra = new RouteManager.OptionalFleetData(fakeMarket);
                String sid = intel.getRouteSourceId();
                RouteManager manager = RouteManager.getInstance();
                RouteManager.RouteData route = manager.addRoute(sid, fakeMarket, Misc.genRandomSeed(), extra, intel, null);

                extra.fleetType = pickNextType();
                float fp = getFP(extra.fleetType);
                extra.fp = fp;
                // Strength is derived from the fleet points and the fake market, so its flat
                // quality and size modifiers affect it.
                extra.strength = Misc.getAdjustedStrength(fp, fakeMarket);

                // Preparation lasts a random 3–6 days at the source before travel starts.
                float prepDays = 3f + 3f * (float) Math.random();
                float travelDays = RouteLocationCalculator.getTravelDays(sourceLocation, gatheringPoint);

                route.addSegment(new RouteManager.RouteSegment(prepDays, sourceLocation, "prep_stage"));
                route.addSegment(new RouteManager.RouteSegment(travelDays, sourceLocation, gatheringPoint));
                // A 1000-day wait segment holds the fleet at the gathering point.
                route.addSegment(new RouteManager.RouteSegment(1000f, gatheringPoint, "wait_stage"));

                // Tracks the longest preparation plus travel time among the routes added so far.
                maxDays = Math.max(maxDays, prepDays + travelDays);
            }

        }
    }
}
