/*
 * Campaign plugin that sends chosen game hooks to this mod's own implementations and leaves
 * everything else to BaseCampaignPlugin. A fleet whose memory holds BountyFleetData gets a custom
 * dialog. The jc_sf1_core and jc_sf2_core commodities get Jc_sf_AICorePlugin as both admin and
 * officer plugin. Fleets of jc_sf or jc_asm_bounty that are inflated with default parameters use
 * Jc_sf_FleetInflater.
 */
package data.scripts.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.AICoreAdminPlugin;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.campaign.BaseCampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.FleetInflater;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflaterParams;

import data.scripts.campaign.aicore.Jc_sf_AICorePlugin;
import data.scripts.campaign.fleet.Jc_asm_FleetInteractionDialogPlugin;
import data.scripts.campaign.fleet.Jc_sf_FleetInflater;

import org.apache.log4j.Logger;

public class Jc_asm_cp extends BaseCampaignPlugin {
    protected static Logger LOGGER = Global.getLogger(Jc_asm_cp.class);

    /**
     * The memory value must be a BountyFleetData, which becomes the dialog's input; a key that
     * holds anything else falls through to the default pick.
     */
    @Override
    public PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget) {
        if(interactionTarget instanceof CampaignFleetAPI ) {
            CampaignFleetAPI fleet = (CampaignFleetAPI) interactionTarget;
            if(fleet.getMemoryWithoutUpdate().contains("$jc_asm_bountyMissionFleet")) {
                Object p = fleet.getMemoryWithoutUpdate().get("$jc_asm_bountyMissionFleet");
                if(p != null && p instanceof Jc_asm_FleetInteractionDialogPlugin.BountyFleetData) {
                    Jc_asm_FleetInteractionDialogPlugin.BountyFleetData data = (Jc_asm_FleetInteractionDialogPlugin.BountyFleetData) p;
                    return new PluginPick<>(new Jc_asm_FleetInteractionDialogPlugin(data), CampaignPlugin.PickPriority.MOD_SPECIFIC);
                }
            }
        }
        return super.pickInteractionDialogPlugin(interactionTarget);
    }

    @Override
    public PluginPick<AICoreAdminPlugin> pickAICoreAdminPlugin(String commodityId) {
        // Both core ids share one plugin class, and the officer pick below uses the same class, so
        // admin and officer behaviour stay together.
        if("jc_sf1_core".equals(commodityId) || "jc_sf2_core".equals(commodityId)) {
            return new PluginPick<>(new Jc_sf_AICorePlugin(), CampaignPlugin.PickPriority.MOD_GENERAL);
        }
        return super.pickAICoreAdminPlugin(commodityId);
    }
    

    @Override
    public PluginPick<AICoreOfficerPlugin> pickAICoreOfficerPlugin(String commodityId) {
        if("jc_sf1_core".equals(commodityId) || "jc_sf2_core".equals(commodityId)) {
            return new PluginPick<>(new Jc_sf_AICorePlugin(), CampaignPlugin.PickPriority.MOD_GENERAL);
        }
        return super.pickAICoreOfficerPlugin(commodityId);
    }

    /**
     * Other parameter types go to the base plugin, because Jc_sf_FleetInflater is built from
     * DefaultFleetInflaterParams. MOD_SET ranks above the MOD_GENERAL priority used for the core
     * picks.
     */
    @Override
    public PluginPick<FleetInflater> pickFleetInflater(CampaignFleetAPI fleet, Object params) {
        if(fleet != null && fleet.getFaction() != null && params instanceof DefaultFleetInflaterParams) {
            if("jc_sf".equals(fleet.getFaction().getId()) || "jc_asm_bounty".equals(fleet.getFaction().getId())) {
                return new PluginPick<>(new Jc_sf_FleetInflater((DefaultFleetInflaterParams) params), CampaignPlugin.PickPriority.MOD_SET);
            }
        }
        return super.pickFleetInflater(fleet, params); 
    }

    @Override
    public String getId() {
        return "jc_asm_cp";
    }
    
    /**
     * A transient plugin is not saved with the game, so it has to be added again on each load.
     */
    @Override
    public boolean isTransient() {
        return true;
    }
}
