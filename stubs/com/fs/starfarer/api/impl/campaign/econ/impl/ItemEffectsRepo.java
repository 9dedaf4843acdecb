// Stand-in for com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo from the game Starsector, written from how jc_sf calls it.
// The effects of items installed in industries, by item id; an industry applies its item's effect with itself.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import java.util.HashMap;
import java.util.Map;

public class ItemEffectsRepo {
	public static Map<String, InstallableItemEffect> ITEM_EFFECTS = new HashMap<>();
}
