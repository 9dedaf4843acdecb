// Stand-in for com.fs.starfarer.api.plugins.impl.CoreAutofitPlugin from the game Starsector, written from how jc_sf calls it.
// The game's autofit: the current variant takes the target's weapons, wings and hull mods (those it does not have),
// then its free ordnance points go to flux vents and capacitors up to the hull size's maximum.
package com.fs.starfarer.api.plugins.impl;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import java.util.Random;

public class CoreAutofitPlugin implements AutofitPlugin {
	protected PersonAPI fleetCommander;
	protected MutableCharacterStatsAPI stats;
	protected Random random = new Random();

	public CoreAutofitPlugin(PersonAPI fleetCommander) {
		this.fleetCommander = fleetCommander;
		this.stats = fleetCommander == null ? null : fleetCommander.getStats();
	}
	public void setRandom(Random random) { this.random = random; }
	public void doFit(ShipVariantAPI current, ShipVariantAPI target, int maxSMods, AutofitPluginDelegate delegate) {
		if (target != null && target != current) {
			for (String slot : target.getFittedWeaponSlots()) if (current.getWeaponId(slot) == null) current.addWeapon(slot, target.getWeaponId(slot));
			for (String mod : target.getNonBuiltInHullmods()) if (!current.hasHullMod(mod)) current.addMod(mod);
		}
		int unused = current.getUnusedOP(stats);
		int max = getBaseMax(current.getHullSize());
		int v = Math.min(unused, Math.max(0, max - current.getNumFluxVents()));
		current.setNumFluxVents(current.getNumFluxVents() + v);
		unused -= v;
		current.setNumFluxCapacitors(current.getNumFluxCapacitors() + Math.min(unused, Math.max(0, max - current.getNumFluxCapacitors())));
	}
	/** the most vents (or capacitors) a hull of this size takes */
	public static int getBaseMax(HullSize size) {
		if (size == null) return 0;
		return switch (size) { case FRIGATE -> 10; case DESTROYER -> 20; case CRUISER -> 30; case CAPITAL_SHIP -> 50; default -> 0; };
	}
}
