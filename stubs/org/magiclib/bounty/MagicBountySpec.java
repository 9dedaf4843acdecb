// Stand-in for org.magiclib.bounty.MagicBountySpec from the mod MagicLib, written from how jc_sf calls it.
package org.magiclib.bounty;

import java.util.HashMap;
import java.util.Map;

public class MagicBountySpec {
	public String job_name;
	public Map<String, Integer> job_item_reward = new HashMap<>();
	public Map<String, Integer> fleet_preset_ships = new HashMap<>();
}
