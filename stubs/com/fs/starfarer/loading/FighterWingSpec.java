// Part of the stand-in game (Starsector): a fighter wing spec. No data file of the mod defines wings, so a wing id
// gives a placeholder wing of fighters of the placeholder fighter hull named by the id less a trailing "_wing".
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import java.util.LinkedHashSet;
import java.util.Set;

public class FighterWingSpec implements FighterWingSpecAPI {
	public final String id;
	public final ShipVariantAPI variant;
	public int numFighters = 3, op = 8;
	public float range = 4000f;
	public boolean bomber, support;
	public final Set<String> tags = new LinkedHashSet<>();

	public FighterWingSpec(String id, ShipVariantAPI variant) { this.id = id; this.variant = variant; }

	public String getId() { return id; }
	public String getWingName() { return variant.getHullSpec().getHullName(); }
	public ShipVariantAPI getVariant() { return variant; }
	public int getNumFighters() { return numFighters; }
	public float getRange() { return range; }
	public boolean isBomber() { return bomber; }
	public boolean isSupport() { return support; }
	public int getOpCost(MutableShipStatsAPI stats) { return op; }
	public Set<String> getTags() { return tags; }
	public boolean hasTag(String tag) { return tags.contains(tag); }
	public void addTag(String tag) { tags.add(tag); }
	public String toString() { return id; }
}
