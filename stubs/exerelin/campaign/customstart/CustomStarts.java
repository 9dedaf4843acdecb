// Stand-in for the custom starts of the mod Nexerelin (its new-game screen's list), written for how jc_sf's start is run.
// The starts of data/config/exerelin/customStarts.csv (id, name, className: a CustomStart class); a chosen one is
// made by its class name and executed in the character creation dialog.
package exerelin.campaign.customstart;

import com.fs.starfarer.api.Global;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomStarts {
	public static final String FILE = "data/config/exerelin/customStarts.csv";
	public record Def(String id, String name, String className) {
		public CustomStart create() throws ReflectiveOperationException { return (CustomStart) Class.forName(className).getDeclaredConstructor().newInstance(); }
	}
	public static Map<String, Def> getStarts() {
		Map<String, Def> m = new LinkedHashMap<>();
		if (!new File(FILE).exists()) return m;
		try {
			JSONArray rows = Global.getSettings().loadCSV(FILE);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject r = rows.getJSONObject(i);
				m.put(r.getString("id").trim(), new Def(r.getString("id").trim(), r.optString("name"), r.getString("className").trim()));
			}
		} catch (Exception e) { throw new RuntimeException("cannot read " + FILE, e); }
		return m;
	}
}
