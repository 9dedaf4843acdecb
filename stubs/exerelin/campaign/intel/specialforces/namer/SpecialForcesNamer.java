// Stand-in for exerelin.campaign.intel.specialforces.namer.SpecialForcesNamer from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.campaign.intel.specialforces.namer;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;

public interface SpecialForcesNamer {
	String getFleetName(CampaignFleetAPI fleet, MarketAPI origin, PersonAPI commander);
}
