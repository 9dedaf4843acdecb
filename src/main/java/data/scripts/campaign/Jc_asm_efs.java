/*
 * Runs each frame, paused or not, and turns frame time into a scaled count where one in-game day
 * is ten units. Six handlers share that count: two run on every frame, and the rest fire when
 * their own timer reaches 1 or 10 units, with one group running even while paused and the other
 * only while unpaused. The paused group keeps no-crew hull-mod costs, bounty specs and relations
 * in line with the config. The unpaused group counts down a stage value, moves and staffs
 * AI-faction markets, records when every visible market is AI-run, and clears a UNGP flag. A
 * static flag shared with updateNocrew lets other code ask for a cost recalculation on the next
 * frame.
 */
package data.scripts.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.contacts.ContactIntel;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.econ.Jc_autociv_industry_c;
import data.scripts.campaign.intel.Jc_asm_missionUtil;
import data.scripts.campaign.items.Jc_autofleetportEffect;
import data.scripts.hullmods.Jc_auto_CoreMod;
import data.scripts.world.Jc_asm_SectorGen;

import exerelin.utilities.NexConfig;
import exerelin.utilities.NexFactionConfig;

import java.util.HashMap;

import org.magiclib.bounty.ActiveBounty;
import org.magiclib.bounty.MagicBountyCoordinator;
import org.magiclib.bounty.MagicBountyLoader;
import org.magiclib.bounty.MagicBountySpec;

import ungp.scripts.campaign.UNGP_InGameData;
import ungp.scripts.campaign.specialist.rules.UNGP_RulesManager;

public class Jc_asm_efs implements EveryFrameScript {

    public Jc_asm_efs() {
    }

    /**
     * Starting at 1 makes the one-unit handlers fire on the very first frame instead of after a
     * full unit.
     */
    private float timerNoPause1 = 1f;
    private float timerEvenPaused1 = 1f;
    /**
     * Starting at 9.5 makes the ten-unit handlers first fire once half a unit has passed, not ten.
     */
    private float timerNoPause10 = 9.5f;
    private float timerEvenPaused10 = 9.5f;

    /**
     * Ten units per day means the one-unit handlers fire about every 0.1 day and the ten-unit
     * handlers about once a day.
     */
    public static final float SEC_PER_DAY = 10f;
    public void advance(float amount) {
        // For example, a frame of 0.05 in-game days becomes 0.5 units, so two such frames fill a
        // one-unit timer.
        amount = Global.getSector().getClock().convertToDays(amount) * SEC_PER_DAY;
        timerEvenPaused1 += amount;
        timerEvenPaused10 += amount;
        advanceEvenPaused0(amount);
        // The timer is reset to 0 rather than reduced by 1, so any overshoot is dropped and a
        // handler fires at most once per frame.
        if (timerEvenPaused1 >= 1) {
            timerEvenPaused1 = 0;
            advanceEvenPaused1();
        }
        if (timerEvenPaused10 >= 10) {
            timerEvenPaused10 = 0;
            advanceEvenPaused10();
        }
        // The unpaused timers sit after this return, so they keep their partial progress while the
        // game is paused.
        if (Global.getSector().isPaused()) {
            return;
        }
        timerNoPause1 += amount;
        timerNoPause10 += amount;
        advanceNoPause0(amount);
        if (timerNoPause1 >= 1) {
            timerNoPause1 = 0;
            advanceNoPause1();
        }
        if (timerNoPause10 >= 10) {
            timerNoPause10 = 0;
            advanceNoPause10();
        }
    }
    private void advanceEvenPaused0(float amount) {
        // With true, updateNocrew only works when forceNcUpdate is set, so each frame just picks
        // up a pending forced recalculation.
        updateNocrew(true);
        Jc_auto_CoreMod.refresh();
        Jc_asm_Util.refreshRefitUIIfNeeded();
        
        // Outside hard mode, bounties 1 and 3 are withdrawn if accepted; setAsuraHVB then aligns
        // the asura bounty spec with the current mode.
        if (!Jc_asm_Util.AsmConfig.hardMode) {
            removeAcceptedHVB("jc_asm_bounty_1");
            removeAcceptedHVB("jc_asm_bounty_3");
        }
        setAsuraHVB(Jc_asm_Util.AsmConfig.hardMode);

        // A second call for an id already handled above only acts if that bounty is still in the
        // Accepted stage.
        if (Jc_asm_Util.AsmConfig.noRemnantPackage) {
            removeAcceptedHVB("jc_asm_bounty_1");
            removeAcceptedHVB("jc_asm_bounty_2");
            removeAcceptedHVB("jc_asm_bounty_3");
            removeAcceptedHVB("jc_asm_bounty_4");
            removeAcceptedHVB("jc_asm_bounty_5");
            removeAcceptedHVB("jc_asm_bounty_6");
            removeAcceptedHVB("jc_asm_bounty_7");
            removeAcceptedHVB("jc_asm_bounty_8");
            removeAcceptedHVB("jc_asm_bounty_9");
            removeAcceptedHVB("jc_asm_bounty_10");
        }
        
        commanderMissionAdvance(amount);
    }
    private void advanceEvenPaused1() {
        setRelation();
        setBanFrForNex();
    }
    private void advanceEvenPaused10() {
    }
    private void advanceNoPause0(float amount) {
        // Dividing by SEC_PER_DAY turns the units back into days, so the stored value drops by the
        // in-game days that pass while unpaused.
        Jc_asm_Util.addFloatInSectorMemory(FRMS_STAGE2,-amount/SEC_PER_DAY,-1f,180f,0f);
    }
    private void advanceNoPause1() {
        // With false, costs are recomputed on every unit whether or not a recalculation was
        // requested, so changes in the buff value show within about 0.1 day.
        updateNocrew(false);
        // The fixed 0.1 equals one unit in days (1 / SEC_PER_DAY), which is the interval between
        // calls.
        Jc_autofleetportEffect.advance(0.1f);
    }
    private void advanceNoPause10() {
        // Stays true with no economy or no markets; the first visible market lacking both
        // jc_auto_civ and jc_auto_civ2 clears it.
        boolean allAI = true;
        if (Global.getSector().getEconomy()!=null) {
            for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
                if (Jc_asm_Util.isAIFaction(market.getFactionId())) {
                    // The continue also skips the allAI check below, so a market handed to
                    // independents counts neither way on this pass.
                    if (Jc_asm_Util.AsmConfig.noRemnantFaction && market.getFactionId().equals("jc_fr")) {
                        Jc_asm_Util.doMarketTransfer(market,"independent");
                        continue;
                    }
                    
                    if (market.getId().equals("jc_frs_s_market")) {
                        setpersonomega(market);
                    }
                    if (market.getId().equals("jc_sf_mb_market")) {
                        setpersonsfc(market);
                    }

                    // Because the condition is added before the allAI check, every AI-faction
                    // market that reaches this point counts as AI-run on this same pass.
                    if (!market.hasCondition("jc_auto_civ")) {
                        market.addCondition("jc_auto_civ");
                    }
                    // Once the AI factions are at least neutral, a jc_fr market on an SF base goes
                    // to jc_sf, and any other AI market on an FR base goes to jc_fr.
                    if (Jc_asm_Util.getAIFactionsRelation().isAtWorst(RepLevel.NEUTRAL)) {
                        if (market.getFactionId().equals("jc_fr")) {
                            if (Jc_asm_SectorGen.BASES_SF.contains(market.getPrimaryEntity().getId())) {
                                Jc_asm_Util.doMarketTransfer(market,"jc_sf");
                            }
                        } else {
                            if (Jc_asm_SectorGen.BASES_FR.contains(market.getPrimaryEntity().getId())) {
                                Jc_asm_Util.doMarketTransfer(market,"jc_fr");
                            }
                        }
                    }
                }
                if (allAI && !market.isHidden() && !market.hasCondition("jc_auto_civ") && !market.hasCondition("jc_auto_civ2")) {
                    allAI = false;
                }
            }
        }
        
        // The sector flag is set on every qualifying pass, but the file entry gets the current
        // time only once, so the first recorded time is kept.
        if (allAI) {
            Jc_asm_Util.setSectorMemory("allAIcivAchieved",true);
            if (Jc_asm_Util.getCommonFileData("allAIcivAchieved")==null) {
                Jc_asm_Util.setCommonFileData("allAIcivAchieved",System.currentTimeMillis()+"");
            }
        }
        
        // If the player carries MEMKEY_ASAI but the jc_integratedAI rule is not active in this
        // save, the flag and its two point multipliers are cleared; any error from the UNGP
        // classes is swallowed.
        if (Jc_asm_Util.isModEnabled("ungp")) {
            try{
                if (Global.getSector().getPlayerPerson().getMemoryWithoutUpdate().getBoolean(MEMKEY_ASAI)) {
                    UNGP_RulesManager.URule r = UNGP_RulesManager.URule.getByID("jc_integratedAI");
                    if (!UNGP_InGameData.getDataInSave().getActivatedRules().contains(r)) {
                        Global.getSector().getPlayerPerson().getMemoryWithoutUpdate().unset(MEMKEY_ASAI);
                        Global.getSector().getPlayerPerson().getMemoryWithoutUpdate().unset("$autoPointsMult");
                        Global.getSector().getPlayerPerson().getMemoryWithoutUpdate().unset("$jc_coremodbaseautopointmult");
                    }
                }
            }catch(Throwable t){
            }
        }
    }
    
    public static final String FRMS_STAGE2 = "frms_stage2_complete";
    
    /**
     * A null argument only queues a recalculation, true runs only when one is queued, and false
     * always runs. The buff is clamped to 0..30, and mult falls in a straight line from 1 at 0 to
     * 0.25 at 30. For example, a buff of 15 gives mult 1 - 0.75 * 0.5 = 0.625, so costs are 5, 10,
     * 15 and 20; a buff of 30 gives 2, 4, 6 and 8.
     */
    public static void updateNocrew(Boolean paused) {
        if (paused == null) {
            forceNcUpdate = true;
            return;
        }
        if (paused && !forceNcUpdate) return;
        // The flag is cleared before the spec lookup, so a missing spec still uses up the queued
        // request.
        forceNcUpdate = false;

        String modId = "jc_auto_nocrew";
        HullModSpecAPI spec = Global.getSettings().getHullModSpec(modId);
        if (spec==null) return;
        
        float[] base = {8,16,24,32};
        float min_mult = 0.25f;
        float max_buff = 30f;
        float buff = Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue();
        buff = Jc_asm_Util.limitValue(buff, 0, max_buff);
        float mult = 1+(min_mult-1)*buff/max_buff;
        spec.setFrigateCost(Math.round(base[0] * mult));
        spec.setDestroyerCost(Math.round(base[1] * mult));
        spec.setCruiserCost(Math.round(base[2] * mult));
        spec.setCapitalCost(Math.round(base[3] * mult));
    }

    /**
     * Sector-memory key where getNewRel keeps the last relation value both factions agreed on.
     */
    public static final String REP_TEMP = "rfrplayer_reltemp";
    
    /**
     * When remnant content is turned off, this repeats every unit: it hides jc_fr from the intel
     * tab, ends a jc_fr commission and drops jc_fr contacts. With Nexerelin present, it also marks
     * the jc_fr config as not playable and not synced. Errors from Nexerelin classes are
     * swallowed.
     */
    private void setBanFrForNex() {
        if (!Jc_asm_Util.AsmConfig.noRemnantFaction) return;
        
        if (Global.getSector().getFaction("jc_fr")!=null && Global.getSector().getFaction("jc_fr").getFactionSpec()!=null) {
            Global.getSector().getFaction("jc_fr").getFactionSpec().setShowInIntelTab(false);
        }
        if ("jc_fr".equals(Misc.getCommissionFactionId()) && Misc.getCommissionIntel()!=null) {
            Misc.getCommissionIntel().endMission();
        }
        for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(ContactIntel.class)) {//cancel all contacts from jc_fr
            ContactIntel cIntel = (ContactIntel) intel;
            if (cIntel.getPerson() != null && cIntel.getPerson().getFaction() != null
                    && cIntel.getPerson().getFaction().getId().equals("jc_fr")) {
                cIntel.loseContact(null);
            }
        }
        
        if (!Jc_asm_Util.isModEnabled("nexerelin")) return;

        try{
            NexFactionConfig factionConfig = NexConfig.getFactionConfig("jc_fr", false);
            if (factionConfig!=null) {
                factionConfig.playableFaction = false;
                factionConfig.noSyncRelations = true;
            }
        }catch(Throwable t){
            
        }
    }
    
    /**
     * Makes the bounty faction hostile to the player and neutral to every other faction. It then
     * merges the player's standing with remnant and jc_fr into one value. It spreads that value to
     * the commissioning faction only when Nexerelin does not mark that faction noSyncRelations.
     */
    private void setRelation() {
        FactionAPI bfac = Global.getSector().getFaction("jc_asm_bounty");
        for (FactionAPI fac : Global.getSector().getAllFactions()) {
            if ("player".equals(fac.getId())) {
                bfac.setRelationship("player", RepLevel.HOSTILE);
            } else {
                bfac.setRelationship(fac.getId(), RepLevel.NEUTRAL);
            }
        }
        if (Jc_asm_Util.AsmConfig.noSyncRel) {
            //未委任jc_fr时，remnant与jc_fr保持友好
            if (!"jc_fr".equals(Misc.getCommissionFactionId())) {
                Global.getSector().getFaction("remnant").setRelationship("jc_fr",1f);
            }
            return;
        }
        
        FactionAPI facPlayer = Global.getSector().getFaction("player");
        FactionAPI facOther = Misc.getCommissionFaction();
        
        float remnantRel = facPlayer.getRelationship("remnant");
        float frRel = facPlayer.getRelationship("jc_fr");
        // This runs before any branch, so the cached value in sector memory is updated even when
        // no relation is changed below.
        float newrep = getNewRel(remnantRel,frRel);
        
        if (facOther!=null && facOther.getId().equals("jc_fr")) {//委任jc_fr时只同步玩家自身的关系
            if (remnantRel!=frRel){
                facPlayer.setRelationship("remnant", newrep);
                facPlayer.setRelationship("jc_fr", newrep);
            }
            return;
        }
        
        // Not commissioned with jc_fr, remnant and jc_fr are kept at the maximum relation of 1
        // with each other.
        Global.getSector().getFaction("remnant").setRelationship("jc_fr",1f);
        
        if (remnantRel==frRel) return;
        
        // Without Nexerelin, noSync stays true and the commissioning faction is left alone; if the
        // lookup throws, noSync becomes false and the values are spread to it.
        boolean noSync=true;
        if (facOther!=null && Jc_asm_Util.isModEnabled("nexerelin")) {
            try{
                noSync = NexConfig.getFactionConfig(facOther.getId()).noSyncRelations;
            }catch(Throwable t){
                noSync = false;
            }
        }
        
        //玩家与remnant和jc_fr的关系设为一致
        facPlayer.setRelationship("remnant", newrep);
        facPlayer.setRelationship("jc_fr", newrep);
        
        //noSyncRelations无影响时才同步出去
        if (facOther!=null && !noSync) {
            facOther.setRelationship("remnant", newrep);
            facOther.setRelationship("jc_fr", newrep);
        }
    }
    
    /**
     * Starts from a cache of -0.5. If both relations are 0.2, the cache becomes 0.2. If jc_fr then
     * drops to -0.1 while remnant stays at 0.2, remnant matches the cache, so -0.1 is returned and
     * cached. If both moved away from the cache, the higher value wins. All comparisons use exact
     * float equality.
     */
    private float getNewRel(float remnantRel, float frRel) {
        float repTemp = Jc_asm_Util.getSectorMemory(REP_TEMP,-0.5f);
        if (remnantRel==frRel) {//当同步则正常缓存返回
            Jc_asm_Util.setSectorMemory(REP_TEMP,remnantRel);
            return remnantRel;
        }
        if (remnantRel==repTemp) {//不同步时，jc_fr变化则返回jc_fr
            Jc_asm_Util.setSectorMemory(REP_TEMP,frRel);
            return frRel;
        }
        if (frRel==repTemp) {//不同步时，remnant变化则返回remnant
            Jc_asm_Util.setSectorMemory(REP_TEMP,remnantRel);
            return remnantRel;
        }
        Jc_asm_Util.setSectorMemory(REP_TEMP,Math.max(remnantRel,frRel));//否则返回取最大值
        return Math.max(remnantRel,frRel);
    }
    
    /**
     * Acts only on a bounty in the Accepted stage. It resets the bounty, removes it from the
     * completed list, unsets its "$id" memory flag and despawns any fleet it has. Any error is
     * swallowed.
     */
    private static void removeAcceptedHVB(String id) {
        try{
            ActiveBounty bounty = MagicBountyCoordinator.getInstance().getActiveBounty(id);
            if (bounty!=null && bounty.getStage()==ActiveBounty.Stage.Accepted) {
                MagicBountyCoordinator.getInstance().resetBounty(id);
                MagicBountyCoordinator.getInstance().getCompletedBounties().remove(id);
                Global.getSector().getMemoryWithoutUpdate().unset("$"+id);
                if (bounty.getFleet()!=null) {
                    bounty.getFleet().despawn();
                }
            }
        }catch(Throwable t){
        }
    }
    
    /**
     * Whether a reward item is present serves as the record of which mode the spec is in, so it is
     * rewritten only when that disagrees with hard. Hard mode sets one jc_rt_2 item and two ships;
     * normal mode sets no item and one ship.
     */
    private static void setAsuraHVB(boolean hard) {
        try{
            MagicBountySpec bd = MagicBountyLoader.getBountyData("jc_asm_sf_asura");
            if (bd==null) return;
            boolean hasItem = bd.job_item_reward!=null && !bd.job_item_reward.isEmpty();
            if (hasItem!=hard) {
                //困难模式下有物品奖励且舰船加倍
                if (hard) {
                    bd.job_item_reward = new HashMap<>(1);
                    bd.job_item_reward.put("jc_rt_2",1);
                    bd.fleet_preset_ships = new HashMap<>(1);
                    bd.fleet_preset_ships.put("jc_sf_abomination_omega",2);
                } else {
                    bd.job_item_reward = new HashMap<>(0);
                    bd.fleet_preset_ships = new HashMap<>(1);
                    bd.fleet_preset_ships.put("jc_sf_abomination_omega",1);
                }
            }
        }catch(Throwable t){
        }
    }
    
    private void commanderMissionAdvance(float amount) {
    }
    /**
     * Does nothing without a player fleet; otherwise it builds a level-8 officer with eight skills
     * at level 2 and adds it to the player fleet. The first name gets a suffix when isPlayerNameJC
     * is true.
     */
    public static void addCommanderJC() {
        if (Global.getSector().getPlayerFleet()==null) return;
        PersonAPI commander =Global.getFactory().createPerson();
        commander.setId("jc_commander_author");
        String fn = "Orin";
        if (Jc_asm_Util.isPlayerNameJC()) {
            fn = "Orin的克隆体";
        }
        commander.setName(new FullName(fn, "",FullName.Gender.MALE));
        commander.setPortraitSprite("graphics/jc/portraits/characters/jc_commander_author.png");
        commander.setPersonality("jc_steady_ai");
        commander.getStats().setLevel(8);
        commander.getStats().setSkillLevel("helmsmanship", 2);
        commander.getStats().setSkillLevel("field_modulation", 2);
        commander.getStats().setSkillLevel("target_analysis", 2);
        commander.getStats().setSkillLevel("gunnery_implants", 2);
        commander.getStats().setSkillLevel("energy_weapon_mastery", 2);
        commander.getStats().setSkillLevel("ordnance_expert", 2);
        commander.getStats().setSkillLevel("jc_cm_shield", 2);
        commander.getStats().setSkillLevel("jc_cm_balance", 2);
        Global.getSector().getPlayerFleet().getFleetData().addOfficer(commander);
    }
    
    /**
     * Never reports done, so the script stays registered for the whole session.
     */
    public boolean isDone() {return false;}
    
    /**
     * The admin is compared by reference, so the person is set and added only when it differs;
     * otherwise the ten-unit pass changes nothing.
     */
    private void setpersonomega(MarketAPI market) {
        PersonAPI person = Jc_asm_missionUtil.getCharacterPerson(Jc_asm_missionUtil.Character.OMEGA);
        if (market.getAdmin() != person) {
            market.setAdmin(person);
            market.getCommDirectory().addPerson(person);
            market.addPerson(person);
        }
    }
    private void setpersonsfc(MarketAPI market) {
        PersonAPI person = Jc_asm_missionUtil.getCharacterPerson(Jc_asm_missionUtil.Character.SFLEADER);
        if (market.getAdmin() != person) {
            market.setAdmin(person);
            market.getCommDirectory().addPerson(person);
            market.addPerson(person);
        }
    }
    public static final String MEMKEY_ASAI = "$jc_asm_regardAsAI";
    /**
     * Starts true, so the first paused frame computes the no-crew costs once; being static, it is
     * shared by every instance and by the static callers.
     */
    protected static boolean forceNcUpdate = true;
    
    /**
     * Returning true is what lets the paused handlers run while the game is paused.
     */
    public boolean runWhilePaused() {return true;}  
}
