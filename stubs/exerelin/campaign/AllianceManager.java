// Stand-in for exerelin.campaign.AllianceManager from the mod Nexerelin, written from how jc_sf calls it.
// Alliances: sets of faction ids, kept in the sector's persistent data.
package exerelin.campaign;

import com.fs.starfarer.api.Global;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AllianceManager {
	public static final String KEY = "nex_alliances";
	@SuppressWarnings("unchecked")
	public static List<Set<String>> getAlliances() {
		Object o = Global.getSector().getPersistentData().get(KEY);
		if (o == null) { o = new ArrayList<Set<String>>(); Global.getSector().getPersistentData().put(KEY, o); }
		return (List<Set<String>>) o;
	}
	public static void createAlliance(String... factionIds) { getAlliances().add(new LinkedHashSet<>(List.of(factionIds))); }
	public static boolean areFactionsAllied(String a, String b) {
		if (a == null || b == null) return false;
		if (a.equals(b)) return true;
		for (Set<String> s : getAlliances()) if (s.contains(a) && s.contains(b)) return true;
		return false;
	}
}
