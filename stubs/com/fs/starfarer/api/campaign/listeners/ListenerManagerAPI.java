// Stand-in for com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.listeners;

import java.util.List;

public interface ListenerManagerAPI {
	void addListener(Object listener);
	void addListener(Object listener, boolean isTransient);
	void removeListener(Object listener);
	void removeListenerOfClass(Class<?> c);
	boolean hasListener(Object listener);
	boolean hasListenerOfClass(Class<?> c);
	<T> List<T> getListeners(Class<T> c);
}
