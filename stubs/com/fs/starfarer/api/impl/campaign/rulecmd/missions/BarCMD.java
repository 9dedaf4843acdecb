// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.missions.BarCMD from the game Starsector, written from how jc_sf calls it.
// The bar of the market being visited: the bar events offered there, each with its prompt and option, and a way out.
package com.fs.starfarer.api.impl.campaign.rulecmd.missions;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;
import java.util.List;
import java.util.Map;

public class BarCMD extends BaseCommandPlugin {
	protected InteractionDialogAPI dialog;
	protected Map<String, MemoryAPI> memoryMap;
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		this.dialog = dialog;
		this.memoryMap = memoryMap;
		showOptions(false);
		return true;
	}
	public void showOptions(boolean returningFromEvent) {
		dialog.getOptionPanel().clearOptions();
		MarketAPI market = dialog.getInteractionTarget() == null ? null : dialog.getInteractionTarget().getMarket();
		if (market != null) for (PortsideBarEvent e : BarEventManager.getInstance().getEventsFor(market)) e.addPromptAndOption(dialog, memoryMap);
		dialog.getOptionPanel().addOption("Leave the bar", "barLeave");
	}
}
