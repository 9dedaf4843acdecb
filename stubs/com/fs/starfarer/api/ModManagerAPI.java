// Stand-in for com.fs.starfarer.api.ModManagerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

import java.util.List;

public interface ModManagerAPI {
	ModSpecAPI getModSpec(String modId);
	boolean isModEnabled(String modId);
	List<ModSpecAPI> getEnabledModsCopy();
}
