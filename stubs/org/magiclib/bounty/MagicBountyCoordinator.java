// Stand-in for org.magiclib.bounty.MagicBountyCoordinator from the mod MagicLib, written from how jc_sf calls it.
package org.magiclib.bounty;

import java.util.LinkedHashMap;
import java.util.Map;

// the bounties taken up in this game (accepted, then ended one way or another), by bounty id
public class MagicBountyCoordinator {
	private static final MagicBountyCoordinator INSTANCE = new MagicBountyCoordinator();
	private final Map<String, ActiveBounty> active = new LinkedHashMap<>();

	public static MagicBountyCoordinator getInstance() { return INSTANCE; }
	public ActiveBounty getActiveBounty(String id) { return active.get(id); }
}
