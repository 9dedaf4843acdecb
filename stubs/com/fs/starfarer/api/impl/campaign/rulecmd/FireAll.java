// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.FireAll from the game Starsector, written from how jc_sf calls it.
// Runs every rule of the trigger whose conditions hold (as a command: "FireAll <trigger>").
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.dialog.Rules;
import java.util.List;
import java.util.Map;

public class FireAll extends BaseCommandPlugin {
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) { return fire(ruleId, dialog, memoryMap, params.get(0).getString(memoryMap)); }
	public static boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String trigger) { return Rules.get().fireAll(trigger, dialog, memoryMap) > 0; }
}
