// Stand-in for com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEventCreator from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.intel.bar;

public interface PortsideBarEventCreator {
	PortsideBarEvent createBarEvent();
	boolean isPriority();
	float getBarEventAcceptedTimeoutDuration();
}
