// Stand-in for com.fs.starfarer.api.campaign.GenericPluginManagerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface GenericPluginManagerAPI {
	int CORE_GENERAL = 0;
	int CORE_SUBSET = 100;
	int CORE_SPECIFIC = 200;
	int MOD_GENERAL = 300;
	int MOD_SUBSET = 400;
	int MOD_SPECIFIC = 500;
	interface GenericPlugin {
		int getHandlingPriority(Object params);
	}
	void addPlugin(GenericPlugin plugin);
	void addPlugin(GenericPlugin plugin, boolean isTransient);
	void removePlugin(GenericPlugin plugin);
	boolean hasPlugin(Class<?> c);
	<T> List<T> getPluginsOfClass(Class<T> c);
	<T extends GenericPlugin> T pickPlugin(Class<T> c, Object params);
}
