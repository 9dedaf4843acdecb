// Stand-in for org.magiclib.bounty.MagicBountyCoordinator from the mod MagicLib, written from how jc_sf calls it.
// The bounties the player has taken (by id) and the ids of those completed.
package org.magiclib.bounty;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MagicBountyCoordinator {
	private static final MagicBountyCoordinator INSTANCE = new MagicBountyCoordinator();
	private final Map<String, ActiveBounty> active = new LinkedHashMap<>();
	private final Set<String> completed = new LinkedHashSet<>();
	public static MagicBountyCoordinator getInstance() { return INSTANCE; }
	public ActiveBounty getActiveBounty(String id) { return active.get(id); }
	/** takes the bounty (accepted) */
	public ActiveBounty createActiveBounty(String id) { return active.computeIfAbsent(id, ActiveBounty::new); }
	public void resetBounty(String id) { active.remove(id); }
	public Set<String> getCompletedBounties() { return completed; }
}
