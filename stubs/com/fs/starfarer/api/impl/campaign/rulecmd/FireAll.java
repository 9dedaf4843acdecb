// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.FireAll from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.campaign.Rules;
import java.util.Map;

public class FireAll extends BaseCommandPlugin {
	public static boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String trigger) { return Rules.fire(trigger, dialog, memoryMap, true); }
}
