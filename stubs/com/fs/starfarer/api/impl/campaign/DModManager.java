// Stand-in for com.fs.starfarer.api.impl.campaign.DModManager from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;

public class DModManager {
	// the variant's hull mods that are d-mods (their spec carries the tag "dmod")
	public static int getNumDMods(ShipVariantAPI variant) {
		int n = 0;
		for (String id : variant.getHullMods()) {
			HullModSpecAPI spec = Global.getSettings().getHullModSpec(id);
			if (spec != null && spec.hasTag("dmod")) n++;
		}
		return n;
	}
}
