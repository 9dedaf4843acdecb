// Part of the stand-in game (Starsector): the campaign listener manager (ListenerManagerAPI); transient listeners are
// not saved.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import java.util.ArrayList;
import java.util.List;

public class ListenerManager implements ListenerManagerAPI {
	protected final List<Object> listeners = new ArrayList<>();
	protected transient List<Object> transientListeners = new ArrayList<>();

	private List<Object> tr() { if (transientListeners == null) transientListeners = new ArrayList<>(); return transientListeners; }
	public void addListener(Object listener) { addListener(listener, false); }
	public void addListener(Object listener, boolean isTransient) { if (!hasListener(listener)) (isTransient ? tr() : listeners).add(listener); }
	public void removeListener(Object listener) { listeners.remove(listener); tr().remove(listener); }
	public void removeListenerOfClass(Class<?> c) { listeners.removeIf(c::isInstance); tr().removeIf(c::isInstance); }
	public boolean hasListener(Object listener) { return listeners.contains(listener) || tr().contains(listener); }
	public boolean hasListenerOfClass(Class<?> c) { return !getListeners(c).isEmpty(); }
	public <T> List<T> getListeners(Class<T> c) {
		List<T> r = new ArrayList<>();
		for (Object o : listeners) if (c.isInstance(o)) r.add(c.cast(o));
		for (Object o : tr()) if (c.isInstance(o)) r.add(c.cast(o));
		return r;
	}
}
