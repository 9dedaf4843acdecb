// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin from the game Starsector, written from how jc_sf calls it.
// A rule command: rules.csv names it in a row's conditions or script; the rules engine creates it by its class name
// and calls execute (true: the condition holds / the command did its work).
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;
import java.util.List;
import java.util.Map;

public abstract class BaseCommandPlugin implements CommandPlugin {
	public abstract boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap);
	public static MemoryAPI getEntityMemory(Map<String, MemoryAPI> memoryMap) { return memoryMap == null ? null : memoryMap.get("entity"); }
}
