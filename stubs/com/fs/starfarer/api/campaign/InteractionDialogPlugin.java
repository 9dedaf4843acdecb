// Stand-in for com.fs.starfarer.api.campaign.InteractionDialogPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.Map;

public interface InteractionDialogPlugin {
	void init(InteractionDialogAPI dialog);
	void optionSelected(String optionText, Object optionData);
	void optionMousedOver(String optionText, Object optionData);
	void advance(float amount);
	Object getContext();
	Map<String, MemoryAPI> getMemoryMap();
}
