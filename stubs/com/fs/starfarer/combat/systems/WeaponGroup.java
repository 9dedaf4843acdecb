// Part of the stand-in game (Starsector): a ship's weapon group: its weapons, its firing type and whether it autofires.
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponGroupAPI;
import com.fs.starfarer.api.loading.WeaponGroupType;
import java.util.ArrayList;
import java.util.List;

public class WeaponGroup implements WeaponGroupAPI {
	public final List<WeaponAPI> weapons = new ArrayList<>();
	public WeaponGroupType type = WeaponGroupType.LINKED;
	public boolean autofire;

	public List<WeaponAPI> getWeaponsCopy() { return new ArrayList<>(weapons); }
	public WeaponGroupType getType() { return type; }
	public void setType(WeaponGroupType type) { this.type = type; }
	public void toggleOn() { autofire = true; }
}
