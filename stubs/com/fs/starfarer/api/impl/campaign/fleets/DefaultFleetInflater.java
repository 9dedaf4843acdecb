// Stand-in for com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflater from the game Starsector, written from how jc_sf calls it.
// Inflating gives each ship its own refit copy of its variant (source REFIT), so later fitting touches only that ship.
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetInflater;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.VariantSource;

public class DefaultFleetInflater implements FleetInflater {
	protected DefaultFleetInflaterParams p;

	public DefaultFleetInflater(DefaultFleetInflaterParams p) { this.p = p; }

	public DefaultFleetInflaterParams getParams() { return p; }

	/**
	 * The params are never read here, so quality, seed and allWeapons change nothing, unlike the
	 * game's inflater, which fits ships by them.
	 */
	@Override
	public void inflate(CampaignFleetAPI fleet) {
		for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
			if (m.isFighterWing() || m.getVariant() == null) continue;
			ShipVariantAPI v = m.getVariant().clone();
			v.setSource(VariantSource.REFIT);
			m.setVariant(v, false, true);
		}
	}
}
