// Stand-in for exerelin.utilities.NexFactionConfig from the mod Nexerelin, written from how jc_sf calls it.
package exerelin.utilities;

import java.util.ArrayList;
import java.util.List;

public class NexFactionConfig {
	public String factionId;
	public boolean playableFaction = true;
	public boolean noSyncRelations = false;
	public List<String> diplomacyTraits = new ArrayList<>();
	public String specialForcesNamerClass;
	public NexFactionConfig(String factionId) { this.factionId = factionId; }
}
