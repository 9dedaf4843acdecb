// Stand-in for com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventWithPerson from the game Starsector, written from how jc_sf calls it.
// A bar event with someone to talk to, made afresh (regen) for the market it is at; shownAt is the bar it was first offered at.
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import java.util.Map;

public class BaseBarEventWithPerson extends BaseBarEvent {
	protected PersonAPI person;
	protected MarketAPI shownAt, market;
	public void setShownAt(MarketAPI market) { shownAt = market; }
	public PersonAPI getPerson() { return person; }
	protected void regen(MarketAPI market) { this.market = market; }
	public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) { regen(dialog.getInteractionTarget() == null ? null : dialog.getInteractionTarget().getMarket()); }
	public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) { super.init(dialog, memoryMap); }
}
