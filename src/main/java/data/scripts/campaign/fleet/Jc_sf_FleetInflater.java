/*
 * Fleet inflater that runs the default inflation, then refits each ship with the ghost-force
 * autofit, using the fleet commander and the stock variant of the ship's hull variant id.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflater;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflaterParams;

import java.util.Random;

/** 幽灵部队舰队的装配：常规装配后，每艘舰船再由幽灵部队的自动装配（Jc_sf_AutofitPlugin）按其原型变体装配 */
public class Jc_sf_FleetInflater extends DefaultFleetInflater {

	public Jc_sf_FleetInflater(DefaultFleetInflaterParams p) {
		super(p);
	}

	@Override
	public void inflate(CampaignFleetAPI fleet) {
		super.inflate(fleet);
		Jc_sf_AutofitPlugin auto = new Jc_sf_AutofitPlugin(fleet.getCommander());
		// A seed in the params makes the refit repeatable; without one each inflation draws fresh
		// randomness.
		auto.setRandom(p != null && p.seed != null ? new Random(p.seed) : new Random());
		for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			// Fighter wings and members without a variant are left as the default inflater made
			// them.
			if (member.isFighterWing() || member.getVariant() == null) continue;
			auto.doFit(member.getVariant(), Global.getSettings().getVariant(member.getVariant().getHullVariantId()), 0, null);
		}
		// Syncs the fleet after the variants change.
		fleet.forceSync();
	}
}
