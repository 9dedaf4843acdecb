// Stand-in for org.magiclib.bounty.ActiveBounty from the mod MagicLib, written from how jc_sf calls it.
package org.magiclib.bounty;

public class ActiveBounty {
	public enum Stage { Accepted, Succeeded }

	private Stage stage = Stage.Accepted;

	public Stage getStage() { return stage; }
}
