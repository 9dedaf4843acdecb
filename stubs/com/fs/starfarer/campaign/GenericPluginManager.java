// Part of the stand-in game (Starsector): the generic plugin manager (GenericPluginManagerAPI); a pick asks each plugin of
// the class its priority for the params and takes the highest (a negative priority declines).
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.GenericPluginManagerAPI;
import java.util.ArrayList;
import java.util.List;

public class GenericPluginManager implements GenericPluginManagerAPI {
	protected final List<GenericPlugin> plugins = new ArrayList<>();
	protected transient List<GenericPlugin> transientPlugins = new ArrayList<>();

	private List<GenericPlugin> all() { if (transientPlugins == null) transientPlugins = new ArrayList<>(); List<GenericPlugin> r = new ArrayList<>(plugins); r.addAll(transientPlugins); return r; }
	public void addPlugin(GenericPlugin plugin) { addPlugin(plugin, false); }
	public void addPlugin(GenericPlugin plugin, boolean isTransient) {
		if (transientPlugins == null) transientPlugins = new ArrayList<>();
		(isTransient ? transientPlugins : plugins).add(plugin);
	}
	public void removePlugin(GenericPlugin plugin) { plugins.remove(plugin); if (transientPlugins != null) transientPlugins.remove(plugin); }
	public boolean hasPlugin(Class<?> c) { for (GenericPlugin p : all()) if (c.isInstance(p)) return true; return false; }
	public <T> List<T> getPluginsOfClass(Class<T> c) { List<T> r = new ArrayList<>(); for (GenericPlugin p : all()) if (c.isInstance(p)) r.add(c.cast(p)); return r; }
	public <T extends GenericPlugin> T pickPlugin(Class<T> c, Object params) {
		T best = null;
		int bestPriority = -1;
		for (T p : getPluginsOfClass(c)) {
			int pr = p.getHandlingPriority(params);
			if (pr > bestPriority) { best = p; bestPriority = pr; }
		}
		return best;
	}
}
