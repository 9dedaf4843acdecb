// Stand-in for com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventCreator from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEventCreator;

public class BaseBarEventCreator implements PortsideBarEventCreator {
	public PortsideBarEvent createBarEvent() { return null; }
	public boolean isPriority() { return false; }
	public float getBarEventAcceptedTimeoutDuration() { return 30f; }
}
