// Stand-in for com.fs.starfarer.api.combat.WeaponAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface WeaponAPI {
	public enum AIHints {
	}

	public enum WeaponSize {
	}

	public enum WeaponType {
	}
}
