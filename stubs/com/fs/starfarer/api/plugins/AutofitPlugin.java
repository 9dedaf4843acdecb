// Stand-in for com.fs.starfarer.api.plugins.AutofitPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface AutofitPlugin {
	interface AutofitPluginDelegate {}
	void doFit(ShipVariantAPI current, ShipVariantAPI target, int maxSMods, AutofitPluginDelegate delegate);
}
