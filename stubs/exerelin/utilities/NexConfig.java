// Stand-in for exerelin.utilities.NexConfig from the mod Nexerelin, written from how jc_sf calls it.
// Each faction's config, made on first use: from data/config/exerelinFactionConfig/<id>.json (playableFaction,
// noSyncRelations, diplomacyTraits, specialForcesNamerClass: the SpecialForcesNamer naming its special task groups) when there, else the defaults.
package exerelin.utilities;

import com.fs.starfarer.api.Global;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class NexConfig {
	private static final Map<String, NexFactionConfig> configs = new HashMap<>();
	public static NexFactionConfig getFactionConfig(String factionId) { return getFactionConfig(factionId, true); }
	public static NexFactionConfig getFactionConfig(String factionId, boolean useDefault) {
		NexFactionConfig c = configs.get(factionId);
		if (c != null) return c;
		String path = "data/config/exerelinFactionConfig/" + factionId + ".json";
		if (!new File(path).exists() && !useDefault) return null;
		c = new NexFactionConfig(factionId);
		if (new File(path).exists()) {
			try {
				JSONObject j = Global.getSettings().loadJSON(path);
				c.playableFaction = j.optBoolean("playableFaction", true);
				c.noSyncRelations = j.optBoolean("noSyncRelations", false);
				c.specialForcesNamerClass = j.optString("specialForcesNamerClass", null);
				JSONArray t = j.optJSONArray("diplomacyTraits");
				if (t != null) for (int i = 0; i < t.length(); i++) c.diplomacyTraits.add(t.getString(i));
			} catch (Exception e) { throw new RuntimeException("cannot read " + path, e); }
		}
		configs.put(factionId, c);
		return c;
	}
}
