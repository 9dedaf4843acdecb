// Stand-in for com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager from the game Starsector, written from how jc_sf calls it.
// The bar event creators (saved with the sector, in its persistent data) and the one event each keeps going. An event
// interacted with is dropped and its creator rests getBarEventAcceptedTimeoutDuration() days (by the campaign clock)
// before it makes a new one.
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEventCreator;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BarEventManager {
	public static final String KEY = "bar_event_manager";
	protected final List<PortsideBarEventCreator> creators = new ArrayList<>();
	protected final Map<PortsideBarEventCreator, PortsideBarEvent> active = new LinkedHashMap<>();
	protected final Map<PortsideBarEventCreator, Float> restUntilDay = new LinkedHashMap<>();

	public static BarEventManager getInstance() {
		Object o = Global.getSector().getPersistentData().get(KEY);
		if (!(o instanceof BarEventManager)) { o = new BarEventManager(); Global.getSector().getPersistentData().put(KEY, o); }
		return (BarEventManager) o;
	}
	public boolean hasEventCreator(Class<?> c) { for (PortsideBarEventCreator e : creators) if (c.isInstance(e)) return true; return false; }
	public void addEventCreator(PortsideBarEventCreator creator) { creators.add(creator); }
	public List<PortsideBarEventCreator> getCreators() { return creators; }
	protected static float today() { return Global.getSector().getClock().getElapsedDaysSince(0L); }
	public void notifyWasInteractedWith(PortsideBarEvent event) {
		for (Map.Entry<PortsideBarEventCreator, PortsideBarEvent> e : new ArrayList<>(active.entrySet())) {
			if (e.getValue() != event) continue;
			active.remove(e.getKey());
			restUntilDay.put(e.getKey(), today() + e.getKey().getBarEventAcceptedTimeoutDuration());
		}
	}
	/** each creator not resting keeps one event going; those that would show at this market's bar */
	public List<PortsideBarEvent> getEventsFor(MarketAPI market) {
		for (PortsideBarEventCreator c : creators) {
			if (active.containsKey(c) || today() < restUntilDay.getOrDefault(c, 0f)) continue;
			PortsideBarEvent e = c.createBarEvent();
			if (e != null) active.put(c, e);
		}
		List<PortsideBarEvent> r = new ArrayList<>();
		for (PortsideBarEvent e : active.values()) if (e.shouldShowAtMarket(market)) r.add(e);
		return r;
	}
	public List<PortsideBarEvent> getActive() { return new ArrayList<>(active.values()); }
}
