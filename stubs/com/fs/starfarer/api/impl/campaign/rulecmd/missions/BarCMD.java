// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.missions.BarCMD from the game Starsector, written from how jc_sf calls it.
// The market's bar (rule command): it takes the dialog over as its plugin, offers each bar event's prompt and option
// and "Leave the bar"; a chosen event runs the conversation (init, then optionSelected) until it is finished, then the
// bar's options come back. Leaving hands the dialog back and fires PopulateOptions.
package com.fs.starfarer.api.impl.campaign.rulecmd.missions;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventWithPerson;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;
import com.fs.starfarer.api.util.Misc;
import java.util.List;
import java.util.Map;

public class BarCMD extends BaseCommandPlugin implements InteractionDialogPlugin {
	protected InteractionDialogAPI dialog;
	protected Map<String, MemoryAPI> memoryMap;
	protected InteractionDialogPlugin original;
	protected PortsideBarEvent event;
	protected MarketAPI market;

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		this.dialog = dialog; this.memoryMap = memoryMap;
		market = dialog.getInteractionTarget().getMarket();
		if (market == null) return false;
		original = dialog.getPlugin();
		dialog.setPlugin(this);
		dialog.getTextPanel().addPara("You enter the bar of " + market.getName() + ".");
		showOptions(false);
		return true;
	}
	public void showOptions(boolean returningFromEvent) {
		dialog.getOptionPanel().clearOptions();
		List<PortsideBarEvent> events = BarEventManager.getInstance().getEventsFor(market);
		if (events.isEmpty()) dialog.getTextPanel().addPara("Nothing of note is going on at the bar.");
		for (PortsideBarEvent e : events) {
			if (e instanceof BaseBarEventWithPerson p) p.setShownAt(market);
			e.addPromptAndOption(dialog, memoryMap);
		}
		dialog.getOptionPanel().addOption("Leave the bar", "barLeave");
	}
	public void optionSelected(String optionText, Object optionData) {
		if (event == null && "barLeave".equals(optionData)) {
			dialog.setPlugin(original);
			FireAll.fire(null, dialog, memoryMap, "PopulateOptions");
			return;
		}
		if (event == null && optionData instanceof PortsideBarEvent e) { event = e; e.init(dialog, memoryMap); }
		else if (event != null) event.optionSelected(optionText, optionData);
		if (event != null && event.isDialogFinished()) { event = null; showOptions(true); }
	}
	public void init(InteractionDialogAPI dialog) {}
	public void optionMousedOver(String optionText, Object optionData) {}
	public void advance(float amount) {}
	public Object getContext() { return null; }
	public Map<String, MemoryAPI> getMemoryMap() { return memoryMap; }
}
