// Stand-in for com.fs.starfarer.api.loading.WeaponGroupSpec from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

import java.util.ArrayList;
import java.util.List;

// A variant's weapon group: its slots and how they fire.
public class WeaponGroupSpec {
	private WeaponGroupType type;
	private final List<String> slots = new ArrayList<>();

	public WeaponGroupSpec(WeaponGroupType type) { this.type = type; }
	public WeaponGroupType getType() { return type; }
	public void addSlot(String slotId) { slots.add(slotId); }
	public List<String> getSlots() { return slots; }
}
