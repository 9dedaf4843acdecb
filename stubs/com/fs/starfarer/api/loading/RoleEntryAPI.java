// Stand-in for com.fs.starfarer.api.loading.RoleEntryAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

public interface RoleEntryAPI {
	String getVariantId();
	float getWeight();
}
