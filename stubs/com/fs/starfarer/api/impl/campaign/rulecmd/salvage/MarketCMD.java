// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MarketCMD from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

import com.fs.starfarer.api.campaign.econ.Industry;
import java.util.ArrayList;
import java.util.List;

public class MarketCMD {
	/** what a raid or bombardment of a market did */
	public static class TempData {
		public int marinesLost;
		public float raidMult;
		public List<Industry> bombardTargets = new ArrayList<>();
	}
}
