// Part of the stand-in game (Starsector): hull mods as the game applies them outside a ship's own creation and frames:
// their effects on a fleet member's stats (the same applyEffectsBeforeShipCreation a ship gets, then the member's
// buffs), on the fighters a carrier launches, their campaign advance, the refit rules (a mod that is not applicable
// to the ship is refused with the mod's reason), OP costs, and their descriptions (the spec's desc with the mod's
// parameters) and tooltips (what addPostDescriptionSection adds, recorded as text).
package com.fs.starfarer.refit;

import com.fs.starfarer.loading.Variant;
import com.fs.starfarer.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.loading.HullModSpec;
import com.fs.starfarer.ui.Tooltip;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HullModRules {
	// the effects of the variant's hull mods by id, in the variant's order (ids no row or script names are left out)
	public static Map<String, HullModEffect> effects(ShipVariantAPI variant) {
		Map<String, HullModEffect> m = new LinkedHashMap<>();
		for (String id : new ArrayList<>(variant.getHullMods())) {
			HullModSpecAPI spec = Global.getSettings().getHullModSpec(id);
			if (spec != null && spec.getEffect() != null) m.put(id, spec.getEffect());
		}
		return m;
	}

	public static void applyBeforeCreation(MutableShipStatsAPI stats, ShipVariantAPI variant) {
		for (Map.Entry<String, HullModEffect> e : effects(variant).entrySet()) e.getValue().applyEffectsBeforeShipCreation(variant.getHullSize(), stats, e.getKey());
	}

	// a fighter launched by the carrier gets the carrier's hull mods' fighter effects
	public static void applyToFighter(ShipAPI fighter, ShipAPI carrier) {
		for (Map.Entry<String, HullModEffect> e : effects(carrier.getVariant()).entrySet()) e.getValue().applyEffectsToFighterSpawnedByShip(fighter, carrier, e.getKey());
	}

	public static void advanceInCampaign(FleetMemberAPI member, float amount) {
		for (HullModEffect e : effects(member.getVariant()).values()) e.advanceInCampaign(member, amount);
	}

	// null when the mod may be fitted to the ship now, else the reason it is refused
	public static String refusal(ShipAPI ship, String modId) {
		HullModSpecAPI spec = Global.getSettings().getHullModSpec(modId);
		if (spec == null) return "no hull mod " + modId;
		HullModEffect e = spec.getEffect();
		if (e == null) return null;
		if (!e.isApplicableToShip(ship)) { String r = e.getUnapplicableReason(ship); return r == null ? "not applicable" : r; }
		if (!e.canBeAddedOrRemovedNow(ship, null, null)) { String r = e.getCanNotBeInstalledNowReason(ship, null, null); return r == null ? "cannot be installed now" : r; }
		return null;
	}

	// the spec's description with each %s replaced by the mod's parameter of that index
	public static String description(String modId, HullSize size, ShipAPI ship) {
		HullModSpecAPI spec = Global.getSettings().getHullModSpec(modId);
		if (spec == null) return null;
		String desc = spec instanceof HullModSpec ? ((HullModSpec) spec).desc : "";
		List<String> params = new ArrayList<>();
		HullModEffect e = spec.getEffect();
		for (int i = 0, n = count(desc); i < n; i++) {
			String p = e == null ? null : ship == null ? e.getDescriptionParam(i, size) : e.getDescriptionParam(i, size, ship);
			params.add(p == null ? "" : p);
		}
		return Tooltip.format(desc, params.toArray(new String[0]));
	}
	private static int count(String desc) { int n = 0; for (int i = desc.indexOf("%s"); i >= 0; i = desc.indexOf("%s", i + 2)) n++; return n; }

	// the tooltip as shown: the description section (when the mod adds it), then the mod's post-description section
	public static Tooltip tooltip(String modId, HullSize size, ShipAPI ship, boolean isForModSpec) { return tooltip(new Tooltip(), modId, size, ship, isForModSpec); }
	public static Tooltip tooltip(Tooltip t, String modId, HullSize size, ShipAPI ship, boolean isForModSpec) {
		HullModSpecAPI spec = Global.getSettings().getHullModSpec(modId);
		if (spec == null) return t;
		t.addTitle(spec.getDisplayName());
		HullModEffect e = spec.getEffect();
		if (e == null || e.shouldAddDescriptionSection()) t.addPara(description(modId, size, ship), 10f);
		if (e != null) e.addPostDescriptionSection(t, size, ship, e.getTooltipWidth(), isForModSpec);
		return t;
	}
	// fits the mods one by one as the refit screen does: the screen's ship is made from the variant as fitted so far
	// (its mods' effects act on the variant, as in the game), and a mod not applicable to it is refused with the mod's
	// reason; the ship is made once more when all are fitted. Returns the refused mods and their reasons.
	public static Map<String, String> fit(CombatEngine engine, Variant variant, int owner, String mods) {
		Map<String, String> refused = new LinkedHashMap<>();
		if (mods.isBlank()) return refused;
		for (String m : mods.split(",")) {
			m = m.trim();
			if (m.isEmpty() || variant.hasHullMod(m)) continue;
			String why = refusal(new Ship(engine, new FleetMember(variant), variant, owner), m);
			if (why == null) variant.addMod(m);
			else { refused.put(m, why); engine.event("refit", variant.getHullSpec().getHullId() + ": " + m + " refused: " + why); }
		}
		new Ship(engine, new FleetMember(variant), variant, owner);
		return refused;
	}
}
