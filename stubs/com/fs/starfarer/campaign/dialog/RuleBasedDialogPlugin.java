// Part of the stand-in game (Starsector): the dialog plugin that the rules drive (InteractionDialogPlugin). Opening
// fires the best OpenInteractionDialog rule; a chosen option is put in local memory as $option and the best
// DialogOptionSelected rule fires ("defaultLeave" closes the dialog).
package com.fs.starfarer.campaign.dialog;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.Map;

public class RuleBasedDialogPlugin implements InteractionDialogPlugin {
	protected InteractionDialogAPI dialog;
	protected Map<String, MemoryAPI> memoryMap;
	protected final String openTrigger;

	public RuleBasedDialogPlugin() { this(null, "OpenInteractionDialog"); }
	/** a dialog on the memories given (made from the target when null), opened by the trigger given */
	public RuleBasedDialogPlugin(Map<String, MemoryAPI> memoryMap, String openTrigger) { this.memoryMap = memoryMap; this.openTrigger = openTrigger; }

	public void init(InteractionDialogAPI dialog) {
		this.dialog = dialog;
		if (memoryMap == null) memoryMap = Rules.memoryMap(dialog.getInteractionTarget());
		if (openTrigger != null) Rules.get().fireBest(openTrigger, dialog, memoryMap);
	}
	public void optionSelected(String optionText, Object optionData) {
		if ("defaultLeave".equals(optionData)) { dialog.dismiss(); return; }
		memoryMap.get("local").set("$option", optionData);
		if (!Rules.get().fireBest("DialogOptionSelected", dialog, memoryMap)) dialog.getTextPanel().addPara("(no rule answers " + optionData + ")");
	}
	public void optionMousedOver(String optionText, Object optionData) {}
	public void advance(float amount) {}
	public Object getContext() { return null; }
	public Map<String, MemoryAPI> getMemoryMap() { return memoryMap; }
}
