// Stand-in for com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod from the game Starsector, written from how jc_sf calls it.
// A logistics hull mod (its spec carries the UI tag "Logistics"): a ship takes at most MAX_MODS of them that are not built in.
package com.fs.starfarer.api.impl.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;

public class BaseLogisticsHullMod extends BaseHullMod {
	public static final int MAX_MODS = 2;

	protected int getNumOtherLogisticsMods(ShipAPI ship) {
		int n = 0;
		for (String id : ship.getVariant().getHullMods()) {
			if (spec != null && id.equals(spec.getId())) continue;
			if (ship.getHullSpec().getBuiltInMods().contains(id)) continue;
			HullModSpecAPI s = Global.getSettings().getHullModSpec(id);
			if (s != null && s.getUITags().contains("Logistics")) n++;
		}
		return n;
	}
	public boolean isApplicableToShip(ShipAPI ship) { return getNumOtherLogisticsMods(ship) < MAX_MODS; }
	public String getUnapplicableReason(ShipAPI ship) {
		if (getNumOtherLogisticsMods(ship) >= MAX_MODS) return "Maximum of " + MAX_MODS + " non-built-in logistics hullmods per ship";
		return super.getUnapplicableReason(ship);
	}
}
