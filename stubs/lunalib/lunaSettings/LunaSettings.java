// Stand-in for lunalib.lunaSettings.LunaSettings from the mod LunaLib, written from how jc_sf calls it.
// A mod's settings are the rows of its data/config/LunaSettings.csv (fieldID, fieldType, defaultValue); setSetting
// plays the player's change in LunaLib's menu: it replaces the value and tells the listeners.
package lunalib.lunaSettings;

import com.fs.starfarer.api.Global;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class LunaSettings {
	private static final Map<String, Map<String, String>> values = new HashMap<>();
	private static final List<LunaSettingsListener> listeners = new ArrayList<>();

	private static Map<String, String> settings(String modId) {
		return values.computeIfAbsent(modId, id -> {
			Map<String, String> m = new LinkedHashMap<>();
			try {
				JSONArray rows = Global.getSettings().loadCSV("data/config/LunaSettings.csv", id);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					m.put(row.getString("fieldID"), row.optString("defaultValue"));
				}
			} catch (Exception e) {
				Global.getLogger(LunaSettings.class).warn("no LunaLib settings for " + id + ": " + e.getMessage());
			}
			return m;
		});
	}

	// null when the mod has no such field
	public static Boolean getBoolean(String modId, String fieldId) {
		String v = settings(modId).get(fieldId);
		return v == null || v.isBlank() ? null : Boolean.valueOf(v.trim());
	}

	public static void addSettingsListener(LunaSettingsListener listener) { listeners.add(listener); }

	public static void setSetting(String modId, String fieldId, Object value) {
		settings(modId).put(fieldId, String.valueOf(value));
		for (LunaSettingsListener l : new ArrayList<>(listeners)) l.settingsChanged(modId);
	}
}
