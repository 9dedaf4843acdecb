// Part of the stand-in game (Starsector): a ship's (or the engine's) combat listeners, kept in the order added.
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.listeners.CombatListenerManagerAPI;
import java.util.ArrayList;
import java.util.List;

public class ListenerManager implements CombatListenerManagerAPI {
	private final List<Object> listeners = new ArrayList<>();

	public void addListener(Object listener) { if (listener != null && !listeners.contains(listener)) listeners.add(listener); }
	public void removeListener(Object listener) { listeners.remove(listener); }
	public void removeListenerOfClass(Class<?> c) { listeners.removeIf(c::isInstance); }
	public boolean hasListener(Object listener) { return listeners.contains(listener); }
	public boolean hasListenerOfClass(Class<?> c) { for (Object l : listeners) if (c.isInstance(l)) return true; return false; }
	public <T> List<T> getListeners(Class<T> c) { List<T> r = new ArrayList<>(); for (Object l : listeners) if (c.isInstance(l)) r.add(c.cast(l)); return r; }
	public List<Object> getAll() { return listeners; }
}
