// Part of the stand-in game (Starsector): the intel manager (IntelManagerAPI). It holds the intel; each frame it advances
// the intel that is not also running as a sector script, and drops the intel that has ended. New intel is announced in
// the campaign's message log unless asked not to. The player opening the intel screen tells each intel first.
package com.fs.starfarer.campaign.comm;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import java.util.ArrayList;
import java.util.List;

public class IntelManager implements IntelManagerAPI {
	protected final List<IntelInfoPlugin> intel = new ArrayList<>();

	public void addIntel(IntelInfoPlugin plugin) { addIntel(plugin, false, null); }
	public void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage) { addIntel(plugin, forceNoMessage, null); }
	public void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage, TextPanelAPI textPanel) {
		if (intel.contains(plugin)) return;
		intel.add(plugin);
		plugin.reportMadeVisibleToPlayer();
		if (textPanel != null) addIntelToTextPanel(plugin, textPanel);
		else if (!forceNoMessage && !plugin.isHidden() && Global.getSector().getCampaignUI() != null) Global.getSector().getCampaignUI().addMessage(plugin);
	}
	public void removeIntel(IntelInfoPlugin plugin) { if (intel.remove(plugin)) plugin.reportRemovedIntel(); }
	public boolean hasIntel(IntelInfoPlugin plugin) { return intel.contains(plugin); }
	public boolean hasIntelOfClass(Class<?> c) { return getFirstIntel(c) != null; }
	public IntelInfoPlugin getFirstIntel(Class<?> c) { for (IntelInfoPlugin i : intel) if (c.isInstance(i)) return i; return null; }
	public List<IntelInfoPlugin> getIntel(Class<?> c) { List<IntelInfoPlugin> r = new ArrayList<>(); for (IntelInfoPlugin i : intel) if (c.isInstance(i)) r.add(i); return r; }
	public List<IntelInfoPlugin> getIntel() { return new ArrayList<>(intel); }
	/** the player opens the intel screen: each intel is told first, as the game tells it */
	public void playerOpensIntelScreen() { for (IntelInfoPlugin i : getIntel()) i.notifyPlayerAboutToOpenIntelScreen(); }
	public void addIntelToTextPanel(IntelInfoPlugin plugin, TextPanelAPI textPanel) { textPanel.addPara("[intel] " + plugin.getSmallDescriptionTitle()); }
	public void advance(float amount) {
		List<EveryFrameScript> scripts = Global.getSector().getScripts();
		for (IntelInfoPlugin i : new ArrayList<>(intel)) {
			if (!(i instanceof EveryFrameScript s && scripts.contains(s))) i.advance(amount);
			if (i.isEnded()) removeIntel(i);
		}
	}
}
