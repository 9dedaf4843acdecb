/*
 * Makes a fleet fight to the end by setting the fight-to-the-last and aggressive memory flags,
 * then re-setting them every unpaused frame while the fleet lives. set is the entry point, and its
 * KEY check stops a second script from attaching to the same fleet.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;

/** 让舰队死战不退：战斗中不撤退，大地图上不回避 */
public class Jc_fleetNoRetreat implements EveryFrameScript {
	public static final String KEY = "$jc_fleetNoRetreat";

	protected CampaignFleetAPI fleet;
	protected boolean done = false;

	public Jc_fleetNoRetreat(CampaignFleetAPI fleet) {
		this.fleet = fleet;
	}

	public static void set(CampaignFleetAPI fleet) {
		// KEY is written by apply, so a fleet already handled is skipped.
		if (fleet == null || fleet.getMemoryWithoutUpdate().getBoolean(KEY)) return;
		Jc_fleetNoRetreat script = new Jc_fleetNoRetreat(fleet);
		script.apply();
		fleet.addScript(script);
	}

	protected void apply() {
		MemoryAPI mem = fleet.getMemoryWithoutUpdate();
		mem.set(KEY, true);
		mem.set(MemFlags.FLEET_FIGHT_TO_THE_LAST, true);
		mem.set(MemFlags.MEMORY_KEY_MAKE_AGGRESSIVE, true);
	}

	@Override
	public void advance(float amount) {
		if (done) return;
		// Once the fleet is gone the script marks itself done and stops.
		if (fleet == null || !fleet.isAlive()) {
			done = true;
			return;
		}
		// Re-setting each frame restores the flags if anything else clears them.
		apply();
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public boolean runWhilePaused() {
		return false;
	}
}
