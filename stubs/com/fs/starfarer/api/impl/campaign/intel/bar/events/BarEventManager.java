// Stand-in for com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager from the game Starsector, written from how jc_sf calls it.
// The bar event creators (saved with the sector, in its persistent data) and the events they made, by market.
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEventCreator;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BarEventManager {
	public static final String KEY = "bar_event_manager";
	protected final List<PortsideBarEventCreator> creators = new ArrayList<>();
	protected final Set<PortsideBarEvent> interactedWith = new LinkedHashSet<>();

	public static BarEventManager getInstance() {
		Object o = Global.getSector().getPersistentData().get(KEY);
		if (!(o instanceof BarEventManager)) { o = new BarEventManager(); Global.getSector().getPersistentData().put(KEY, o); }
		return (BarEventManager) o;
	}
	public boolean hasEventCreator(Class<?> c) { for (PortsideBarEventCreator e : creators) if (c.isInstance(e)) return true; return false; }
	public void addEventCreator(PortsideBarEventCreator creator) { creators.add(creator); }
	public List<PortsideBarEventCreator> getCreators() { return creators; }
	public void notifyWasInteractedWith(PortsideBarEvent event) { interactedWith.add(event); }
	/** the events the creators offer at this market's bar now */
	public List<PortsideBarEvent> getEventsFor(MarketAPI market) {
		List<PortsideBarEvent> r = new ArrayList<>();
		for (PortsideBarEventCreator c : creators) { PortsideBarEvent e = c.createBarEvent(); if (e != null && !interactedWith.contains(e) && e.shouldShowAtMarket(market)) r.add(e); }
		return r;
	}
}
