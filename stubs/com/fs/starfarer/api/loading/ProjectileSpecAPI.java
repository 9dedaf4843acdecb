// Stand-in for com.fs.starfarer.api.loading.ProjectileSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.DamageAPI;

public interface ProjectileSpecAPI {
	DamageAPI getDamage();
	java.awt.Color getFringeColor();
	java.awt.Color getCoreColor();
}
