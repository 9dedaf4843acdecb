// Stand-in for org.magiclib.bounty.MagicBountyLoader from the mod MagicLib, written from how jc_sf calls it.
// The bounties of data/config/magicBounty_data.json (id -> {job_name, job_item_reward, fleet_preset_ships}), if there.
package org.magiclib.bounty;

import com.fs.starfarer.api.Global;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

public class MagicBountyLoader {
	private static Map<String, MagicBountySpec> specs;
	public static Map<String, MagicBountySpec> getBounties() {
		if (specs != null) return specs;
		specs = new LinkedHashMap<>();
		String path = "data/config/magicBounty_data.json";
		if (!new File(path).exists()) return specs;
		try {
			JSONObject json = Global.getSettings().loadJSON(path);
			for (String id : json.keySet()) {
				JSONObject o = json.getJSONObject(id);
				MagicBountySpec s = new MagicBountySpec();
				// Only these three fields are read; MagicLib's bounty entries hold many more, such
				// as the credit reward, which this stub drops.
				s.job_name = o.optString("job_name", id);
				read(o.optJSONObject("job_item_reward"), s.job_item_reward);
				read(o.optJSONObject("fleet_preset_ships"), s.fleet_preset_ships);
				specs.put(id, s);
			}
		} catch (Exception e) { throw new RuntimeException("cannot read " + path, e); }
		return specs;
	}
	private static void read(JSONObject o, Map<String, Integer> into) { if (o != null) for (String k : o.keySet()) into.put(k, o.getInt(k)); }
	public static MagicBountySpec getBountyData(String id) { return getBounties().get(id); }
}
