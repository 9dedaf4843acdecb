// Stand-in for com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEvent from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import java.util.Map;
import java.util.Random;

public class BaseBarEvent implements PortsideBarEvent {
	protected transient InteractionDialogAPI dialog;
	protected transient TextPanelAPI text;
	protected transient OptionPanelAPI options;
	protected transient Map<String, MemoryAPI> memoryMap;
	protected boolean done, noContinue;
	protected Random random = new Random();
	public boolean shouldShowAtMarket(MarketAPI market) { return true; }
	public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {}
	public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		this.dialog = dialog; this.memoryMap = memoryMap;
		text = dialog.getTextPanel(); options = dialog.getOptionPanel();
		done = false;
	}
	public void optionSelected(String optionText, Object optionData) {}
	public boolean isDialogFinished() { return done; }
	public boolean isAlwaysShow() { return false; }
}
