// Stand-in for exerelin.utilities.NexUtilsFleet from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.utilities;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NexUtilsFleet {
	/** gives each ship of the fleet up to that many d-mods (hull mods tagged "dmod") */
	public static void addDMods(CampaignFleetAPI fleet, int level) {
		List<String> dmods = new ArrayList<>();
		for (HullModSpecAPI spec : Global.getSettings().getAllHullModSpecs()) if (spec.hasTag("dmod")) dmods.add(spec.getId());
		if (dmods.isEmpty() || level <= 0) return;
		Random r = new Random();
		for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
			if (m.getVariant() == null) continue;
			ShipVariantAPI v = m.getVariant().clone(); // the member's own copy: the stock variant stays undamaged
			for (int i = 0; i < level; i++) v.addPermaMod(dmods.get(r.nextInt(dmods.size())));
			m.setVariant(v, false, true);
		}
	}
}
