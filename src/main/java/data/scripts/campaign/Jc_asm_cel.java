/*
 * Campaign event listener that reacts to four kinds of sector events. When the player closes one
 * of their own colonies, it removes jc_sf1_core and jc_sf2_core cores from ordinary industries,
 * puts them in the fleet's cargo and posts a notice. A reputation change with jc_fr or remnant is
 * copied to the other of the two, and it may also be copied to the commissioning faction. Each
 * spawned fleet passes through four independent handlers, three of which set a memory key so they
 * run once per fleet. Player jumps into or out of the moving base's location are forwarded to
 * LocationManager.
 */
package data.scripts.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BaseCampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.econ.Jc_autociv_industry_c;
import data.scripts.campaign.econ.Jc_autociv_industry_c.Jc_autociv2_BuffManager;
import data.scripts.campaign.fleet.Jc_FleetNamerUtil;
import data.scripts.campaign.fleet.Jc_fleetNoRetreat;
import data.scripts.campaign.intel.Jc_sf_MovingBaseIntel;
import data.scripts.world.Jc_sf_MovingBase.LocationManager;

import exerelin.utilities.NexConfig;

import java.util.Arrays;
import java.util.List;

public class Jc_asm_cel extends BaseCampaignEventListener {

    /**
     * Passing false means the base class does not register this listener with the sector when it
     * is constructed.
     */
    public Jc_asm_cel() {
        super(false);
    }
    
    /**
     * Industries that keep their core in reportPlayerClosedMarket; in every other industry a
     * jc_sf1_core or jc_sf2_core is removed.
     */
    protected final static List<String> SF_CORE_INDUSTRIES = Arrays.asList(
            "jc_orbitalstation_sf","jc_battlestation_sf","jc_starfortress_sf","jc_sf_mb"
    );
    
    /**
     * Acts only on player-owned markets and counts each core type as it clears it. For example,
     * three industries with jc_sf1_core and one with jc_sf2_core give c1=3 and c2=1, so three
     * cores and one core go to the player fleet's cargo.
     */
    @Override
    public void reportPlayerClosedMarket(MarketAPI market) {
        if(market == null || !"player".equals(market.getFactionId())) return;
        
        int c1 = 0;
        int c2 = 0;
        for(Industry ind : market.getIndustries()) {
            // A skipped industry keeps whatever core it has, including the two jc_sf core types.
            if(SF_CORE_INDUSTRIES.contains(ind.getId())) continue;
            String core = ind.getAICoreId();
            if("jc_sf1_core".equals(core)) {
                c1++;
            } else if("jc_sf2_core".equals(core)) {
                c2++;
            } else {
                // Other core ids, or no core, are left alone, so only the two counted ids reach
                // the setAICoreId(null) call.
                continue;
            }
            ind.setAICoreId(null);
        }
        
        // No message is posted when nothing was removed.
        if(c1 > 0 || c2 > 0) {
            // The Chinese title says that the market's incompatible cores were removed, and each
            // added line gives how many cores of each type went to cargo.
            MessageIntel intel = new MessageIntel(market.getName() + " 的不兼容核心已被移除",Misc.getBasePlayerColor());
            if(c1 > 0) {
                intel.addLine(c1 + " 枚幽灵核心已转移到货舱");
                // The cores go to the player fleet's cargo, not to the market's storage.
                Global.getSector().getPlayerFleet().getCargo().addCommodity("jc_sf1_core",c1);
            }
            if(c2 > 0) {
                intel.addLine(c2 + " 枚幽灵次级核心已转移到货舱");
                Global.getSector().getPlayerFleet().getCargo().addCommodity("jc_sf2_core",c2);
            }
            intel.setIcon(Global.getSector().getFaction("player").getCrest());
            intel.setSound(BaseIntelPlugin.getSoundStandardUpdate());
            // Clicking the message opens the colony info screen for this market.
            Global.getSector().getCampaignUI().addMessage(intel, CommMessageAPI.MessageClickAction.COLONY_INFO,market);
        }
    }

    /**
     * Keeps the player's standing with jc_fr and remnant equal by copying the new value of
     * whichever one changed onto the other. It returns early on a zero delta, on any other
     * faction, or when the noSyncRel setting is on.
     */
    @Override
    public void reportPlayerReputationChange(String faction, float delta) {
        if(delta == 0) return;
        if(!faction.equals("jc_fr") && !faction.equals("remnant")) return;
        
        if(Jc_asm_Util.AsmConfig.noSyncRel) return;
        
        FactionAPI facPlayer = Global.getSector().getFaction("player");
        // The commissioning faction, which is null when there is none; every sync to it below is
        // guarded by that null check.
        FactionAPI facOther = Misc.getCommissionFaction();
        
        // noSync starts true, so without Nexerelin or a commission the commissioning faction is
        // never changed. With Nexerelin, that faction's noSyncRelations flag decides, and any
        // error while reading the flag falls back to syncing.
        boolean noSync = true;
        if(facOther != null && Jc_asm_Util.isModEnabled("nexerelin")) {
            try {
                noSync = NexConfig.getFactionConfig(facOther.getId()).noSyncRelations;
            } catch (Throwable t) {
                noSync = false;
            }
        }
        // A commission with jc_fr itself is never synced, so jc_fr never has its relationship to
        // itself set.
        if(facOther != null && facOther.getId().equals("jc_fr")) {
            noSync = true;
        }
        
        // The value copied is the player's current relationship after the change, not the delta.
        // For example, if standing with jc_fr becomes 0.3, remnant is set to 0.3, and a syncing
        // commissioning faction gets 0.3 toward both factions.
        if(faction.equals("jc_fr")) {
            float newrep = facPlayer.getRelationship("jc_fr");
            facPlayer.setRelationship("remnant", newrep);
            if(facOther != null && !noSync) {
                facOther.setRelationship("remnant", newrep);
                facOther.setRelationship("jc_fr", newrep);
            }
        } else if(faction.equals("remnant")) {
            float newrep = facPlayer.getRelationship("remnant");
            facPlayer.setRelationship("jc_fr", newrep);
            if(facOther != null && !noSync) {
                facOther.setRelationship("remnant", newrep);
                facOther.setRelationship("jc_fr", newrep);
            }
        }
    }

    @Override
    public void reportFleetSpawned(CampaignFleetAPI fleet) {
        // A null fleet or faction is filtered out here, so every handler can call
        // getFaction().getId() directly; each handler then checks the faction on its own.
        if(fleet == null || fleet.getFaction() == null) return;
        
        fleetSpawn_AutoCivPlayer(fleet);
        fleetSpawn_SF(fleet);
        fleetSpawn_bounty(fleet);
        fleetSpawn_aiNpc(fleet);
    }
    
    /**
     * Applies Jc_fleetNoRetreat to fleets of jc_sf, jc_fr and jc_asm_bounty. Unlike the other
     * handlers it sets no memory key, so it runs again each time a spawn is reported for the
     * fleet.
     */
    private static void fleetSpawn_aiNpc(CampaignFleetAPI fleet) {
        String id = fleet.getFaction().getId();
        switch (id) {
            case "jc_sf":
            case "jc_fr":
            case "jc_asm_bounty":
                break;
            default:
                return;
        }
        
        Jc_fleetNoRetreat.set(fleet);
    }
    
    /**
     * Replaces human captains with AI core officers in player-faction NPC patrol, invasion,
     * defence and response fleets when the autociv buff value is positive. Fleets in station mode,
     * hidden fleets, a buff of zero or less, and other fleet types all return before the key is
     * set, so a later spawn report can still upgrade such a fleet.
     */
    private static void fleetSpawn_AutoCivPlayer(CampaignFleetAPI fleet) {
        String key = "$jc_playerFleetOfficerUpgrade";
        if(
                "player".equals(fleet.getFaction().getId()) && !fleet.isPlayerFleet() &&
                !fleet.getMemoryWithoutUpdate().contains(key)
        ) {
            if(fleet.isStationMode() || fleet.isHidden()) return;
            float buff = Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue();
            if(buff <= 0) return;
            String type = Jc_asm_Util.getFleetType(fleet);
            
            switch (type) {
                case FleetTypes.PATROL_SMALL:
                case FleetTypes.PATROL_MEDIUM:
                case FleetTypes.PATROL_LARGE:
                case "exerelinInvasionFleet":
                case "exerelinInvasionSupportFleet":
                case "exerelinDefenceFleet":
                case "exerelinResponseFleet":
                    break;
                default:
                    return;
            }

            // The odds come from the buff value: the flagship gets od.getBestWithUpgrade(), every
            // other ship gets od.pick(), and a null result leaves that captain in place.
            Jc_autociv2_BuffManager.AIofficerData od = Jc_autociv2_BuffManager.computeAIofficerChance(buff);
            
            for(FleetMemberAPI member : fleet.getMembersWithFightersCopy() ) {
                // Only ships with a real captain who is neither default nor already an AI core are
                // changed; fighter wings are skipped.
                if(member.isFighterWing() || member.getCaptain() == null ||
                        member.getCaptain().isDefault() ||
                        member.getCaptain().isAICore()) continue;
                
                String core = null;
                
                boolean flag = member.isFlagship();
                if(flag) {
                    core = od.getBestWithUpgrade();
                } else {
                    core = od.pick();
                }
                if(core == null) continue;

                // Ships with the jc_sf_base hull mod get this mod's cores instead: gamma becomes
                // jc_sf2_core and alpha becomes jc_sf1_core, while any other core, such as beta,
                // stays as picked.
                if(member.getVariant() != null && member.getVariant().hasHullMod("jc_sf_base")) {
                    if(core.equals(Commodities.GAMMA_CORE)) {
                        core = "jc_sf2_core";
                    } else if (core.equals(Commodities.ALPHA_CORE)) {
                        core = "jc_sf1_core";
                    }
                }
                
                // The officer plugin is looked up by core id; for the two jc cores, Jc_asm_cp
                // supplies Jc_sf_AICorePlugin.
                PersonAPI ai = Misc.getAICoreOfficerPlugin(core).createPerson(core, "player", Misc.random);
                member.setCaptain(ai);
                
                // The new flagship captain is made fleet commander with two commander skills, so
                // command of the fleet passes to the AI officer and not to the replaced human.
                if(flag) {
                    ai.setRankId(Ranks.SPACE_COMMANDER);
                    ai.setPostId(Ranks.POST_FLEET_COMMANDER);
                    Jc_asm_Util.addCommanderSkills(ai, fleet, 2, Misc.random);
                    fleet.setCommander(ai);
                    if(fleet.getFleetData() != null) {
                        fleet.getFleetData().setFlagship(member);
                    }
                    member.setFlagship(true);
                }
                
                if(member.getVariant() != null) {
                    member.getVariant().addTag("no_ai_core_drop");
                }
            }
            
            // Sets the done-key and then forceSync so the fleet reflects the changed captains,
            // commander and flagship.
            fleet.getMemoryWithoutUpdate().set(key, true);
            fleet.forceSync();
        }
    }
    
    /**
     * Renames jc_sf patrol, invasion, defence, response and vengeance fleets once, using the
     * memory key. Station-mode and hidden fleets are skipped before the key is set.
     */
    private static void fleetSpawn_SF(CampaignFleetAPI fleet) {
        String key = "$jc_sffleetrenamed";
        if(
                "jc_sf".equals(fleet.getFaction().getId()) && 
                !fleet.getMemoryWithoutUpdate().contains(key)
        ) {
            if(fleet.isStationMode() || fleet.isHidden()) return;
            String type = Jc_asm_Util.getFleetType(fleet);
            switch (type) {
                case FleetTypes.PATROL_SMALL:
                case FleetTypes.PATROL_MEDIUM:
                case FleetTypes.PATROL_LARGE:
                case "exerelinInvasionFleet":
                case "exerelinInvasionSupportFleet":
                case "exerelinDefenceFleet":
                case "exerelinResponseFleet":
                case "nex_defenseFleet":
                case "vengeanceFleet": // 报复舰队
                    break;
                default:
                    return;
            }
            
            // The name is the faction's name for the fleet type, a space, and four
            // getRandom16(true) pieces joined with no separator between them.
            String name = fleet.getFaction().getFleetTypeName(type) + " " +
                    Jc_FleetNamerUtil.getRandom16(true) +
                    Jc_FleetNamerUtil.getRandom16(true) +
                    Jc_FleetNamerUtil.getRandom16(true) +
                    Jc_FleetNamerUtil.getRandom16(true);
            fleet.setName(name);
            fleet.getMemoryWithoutUpdate().set(key, true);
            fleet.forceSync();
        }
    }
    
    /**
     * Sets up each jc_asm_bounty fleet once. It may raise the commander's level and skills, then
     * makes the fleet undiscoverable, stops it from despawning automatically, tags it
     * neutrino_high and sets the three $cfai_ memory flags.
     */
    private static void fleetSpawn_bounty(CampaignFleetAPI fleet) {
        String key = "$jc_asmbountyfleetinit";
        if(
                "jc_asm_bounty".equals(fleet.getFaction().getId()) &&
                !fleet.getMemoryWithoutUpdate().contains(key)
        ) {
            if(fleet.isStationMode() || fleet.isHidden()) return;
            // Requires a commander who carries one of the two jc cores and whose stats lack
            // jc_sf_core, so the raise happens once. For example, a level 6 commander becomes
            // level 7, with both skills at 2 for jc_sf1_core or at 1 for jc_sf2_core.
            if(fleet.getCommander() != null && 
                (
                    "jc_sf1_core".equals(fleet.getCommander().getAICoreId()) || 
                    "jc_sf2_core".equals(fleet.getCommander().getAICoreId())
                ) &&
                fleet.getCommanderStats() != null && !fleet.getCommanderStats().hasSkill("jc_sf_core")
            ) {
                fleet.getCommanderStats().setLevel(fleet.getCommanderStats().getLevel()+1);
                if("jc_sf1_core".equals(fleet.getCommander().getAICoreId())) {
                    fleet.getCommanderStats().setSkillLevel("jc_sf_core",2);
                    fleet.getCommanderStats().setSkillLevel("jc_sf_core_fleet",2);
                } else {
                    fleet.getCommanderStats().setSkillLevel("jc_sf_core",1);
                    fleet.getCommanderStats().setSkillLevel("jc_sf_core_fleet",1);
                }
            }
            
            fleet.setDiscoverable(false);
            fleet.setNoAutoDespawn(true);
            fleet.addTag("neutrino_high");
            fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets",true);
            fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets",true);
            fleet.getMemoryWithoutUpdate().set("$cfai_doNotIgnorePlayer",true);
            fleet.getMemoryWithoutUpdate().set(key, true);
            fleet.forceSync();
        }
    }

    /**
     * Only player jumps count, and only while a Jc_sf_MovingBaseIntel exists. A jump into the
     * base's current location reports PLAYER_JUMP_IN, a jump out of it reports PLAYER_JUMP_OUT,
     * and any other jump does nothing.
     */
    @Override
    public void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to) {
        if(fleet == null || !fleet.isPlayerFleet()) return;
        if(Global.getSector().getIntelManager() == null || from == null || to == null || to.getDestination() == null) return;
        
        // 移动基地公告
        Jc_sf_MovingBaseIntel intel = (Jc_sf_MovingBaseIntel) Global.getSector().getIntelManager().getFirstIntel(Jc_sf_MovingBaseIntel.class);
        if(intel == null) return;
        
        // The base's location is read again on each jump, so the checks follow wherever the base
        // is at that moment.
        LocationAPI baseLoc = intel.effect.getBase().getContainingLocation();
        if(baseLoc == null) return;
        
        LocationAPI fromLoc = from.getContainingLocation();
        LocationAPI toLoc = to.getDestination().getContainingLocation();
        
        // The jump-in test comes first, so a jump whose start and end are both the base's location
        // counts as a jump in.
        if(toLoc == baseLoc) {
            LocationManager.reportJump(fleet, intel.effect.getBase(), fromLoc, toLoc, LocationManager.JumpType.PLAYER_JUMP_IN);
        } else if(from.getContainingLocation() == baseLoc) {
            LocationManager.reportJump(fleet, intel.effect.getBase(), fromLoc, toLoc, LocationManager.JumpType.PLAYER_JUMP_OUT);
        }
    }
}
