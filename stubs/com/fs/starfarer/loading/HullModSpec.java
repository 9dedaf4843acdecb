// Part of the stand-in game (Starsector): a hull mod spec (a row of data/hullmods/hull_mods.csv) with its effect.
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps a hull mod's fields as they are set, and getSpriteName builds its path from the id, unlike
 * the game, which takes the sprite column of hull_mods.csv.
 */
public class HullModSpec implements HullModSpecAPI {
	public final String id;
	public String name;
	public HullModEffect effect;
	public boolean hidden;
	public final Set<String> tags = new LinkedHashSet<>();

	public HullModSpec(String id, String name, HullModEffect effect) { this.id = id; this.name = name; this.effect = effect; }

	public String getId() { return id; }
	public String getDisplayName() { return name; }
	public HullModEffect getEffect() { return effect; }
	public boolean isHidden() { return hidden; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public Set<String> getTags() { return tags; }
	public boolean hasTag(String tag) { return tags.contains(tag); }
	public void addTag(String tag) { tags.add(tag); }
	// OP costs by size (frigate, destroyer, cruiser, capital), the description with %s for its parameters, the UI tags
	public final int[] costs = new int[4];
	public String desc = "";
	public final Set<String> uiTags = new LinkedHashSet<>();
	public int getCostFor(ShipAPI.HullSize size) {
		switch (size) {
			case FRIGATE: return costs[0];
			case DESTROYER: return costs[1];
			case CRUISER: return costs[2];
			case CAPITAL_SHIP: return costs[3];
			default: return 0;
		}
	}
	public void setFrigateCost(int cost) { costs[0] = cost; }
	public void setDestroyerCost(int cost) { costs[1] = cost; }
	public void setCruiserCost(int cost) { costs[2] = cost; }
	public void setCapitalCost(int cost) { costs[3] = cost; }
	public void addUITag(String tag) { uiTags.add(tag); }
	public Set<String> getUITags() { return uiTags; }
	public String getSpriteName() { return "graphics/hullmods/" + id + ".png"; }
}
