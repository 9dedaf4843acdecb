/*
 * Officer plugin that claims remnant fleets holding at least one hull whose id starts with jc_,
 * then gives AI cores to their warships through the shared assignCores helper, using the same core
 * weights and 75% share as the jc_fr plugin.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.GenericPluginManagerAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.fleets.GenerateFleetOfficersPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;

import java.util.Random;

/** 混编了本模组舰船的残骸(remnant)舰队：给没有军官的舰船补上AI核心 */
public class Jc_RemGenerateFleetOfficersPlugin implements GenerateFleetOfficersPlugin {

	@Override
	public int getHandlingPriority(Object params) {
		CampaignFleetAPI fleet = Jc_sf_GenerateFleetOfficersPlugin.getFleet(params);
		if (fleet == null || fleet.getFaction() == null) return -1;
		if (!Factions.REMNANTS.equals(fleet.getFaction().getId())) return -1;
		for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			// One matching hull is enough to claim the fleet; otherwise -1 declines it.
			if (member.getHullId() != null && member.getHullId().startsWith("jc_")) return GenericPluginManagerAPI.MOD_SUBSET;
		}
		return -1;
	}

	@Override
	public void processFleet(CampaignFleetAPI fleet, MarketAPI market, Random random) {
		// hasCommander is passed as onlyEmpty. With a real commander, only captainless warships
		// get cores and the flagship and commander stay. Without one, the strongest warship gets
		// an alpha core and becomes the new flagship and commander.
		boolean hasCommander = fleet.getCommander() != null && !fleet.getCommander().isDefault();
		Jc_sf_GenerateFleetOfficersPlugin.assignCores(fleet, random, Commodities.ALPHA_CORE,
				Jc_fr_GenerateFleetOfficersPlugin.pickerOf(random), 0.75f, null, hasCommander);
	}
}
