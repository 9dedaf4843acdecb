// Stand-in for com.fs.starfarer.api.combat.WeaponGroupAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponGroupType;
import java.util.List;

public interface WeaponGroupAPI {
	List<WeaponAPI> getWeaponsCopy();
	WeaponGroupType getType();
	void setType(WeaponGroupType type);
	void toggleOn();
}
