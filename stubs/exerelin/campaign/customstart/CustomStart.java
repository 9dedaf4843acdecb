// Stand-in for exerelin.campaign.customstart.CustomStart from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.campaign.customstart;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.Map;

public abstract class CustomStart {
	public abstract void execute(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap);
}
