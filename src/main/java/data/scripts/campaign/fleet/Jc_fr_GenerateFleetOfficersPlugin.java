/*
 * Claims fleets of the jc_fr faction and staffs them with standard AI cores through the shared
 * assignCores helper. The strongest warship gets an alpha core as commander, and the rest of the
 * top 75% by fleet points draw from a weighted picker.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.GenericPluginManagerAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.fleets.GenerateFleetOfficersPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.Random;

/** 余辉舰队的军官：全部由阿尔法/贝塔/伽马AI核心担任 */
public class Jc_fr_GenerateFleetOfficersPlugin implements GenerateFleetOfficersPlugin {

	@Override
	public int getHandlingPriority(Object params) {
		CampaignFleetAPI fleet = Jc_sf_GenerateFleetOfficersPlugin.getFleet(params);
		if (fleet == null || fleet.getFaction() == null) return -1;
		if (!"jc_fr".equals(fleet.getFaction().getId())) return -1;
		return GenericPluginManagerAPI.MOD_SPECIFIC;
	}

	@Override
	public void processFleet(CampaignFleetAPI fleet, MarketAPI market, Random random) {
		// Passing a null plugin makes assignCores look up the game's officer plugin for each core
		// id.
		Jc_sf_GenerateFleetOfficersPlugin.assignCores(fleet, random, Commodities.ALPHA_CORE, pickerOf(random), 0.75f, null, false);
	}

	/**
	 * Weights 1:2:2 give alpha 20%, beta 40% and gamma 40% of picks. The remnant plugin reuses
	 * this picker.
	 */
	protected static WeightedRandomPicker<String> pickerOf(Random random) {
		WeightedRandomPicker<String> cores = new WeightedRandomPicker<>(random);
		cores.add(Commodities.ALPHA_CORE, 1f);
		cores.add(Commodities.BETA_CORE, 2f);
		cores.add(Commodities.GAMMA_CORE, 2f);
		return cores;
	}
}
