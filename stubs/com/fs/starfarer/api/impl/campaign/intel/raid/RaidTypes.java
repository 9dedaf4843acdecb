// Part of the stand-in game (Starsector): the raid's types (RaidIntel.RaidDelegate, RaidStageStatus, RaidStage). RaidIntel
// and its stages both implement this, so that subclasses of either name RaidStage and RaidStageStatus plainly, as the
// mod's do.
package com.fs.starfarer.api.impl.campaign.intel.raid;

import com.fs.starfarer.api.util.Misc;

public interface RaidTypes {
	interface RaidDelegate {
		void notifyRaidEnded(RaidIntel raid, RaidStageStatus status);
	}
	enum RaidStageStatus { ONGOING, SUCCESS, FAILURE }

	class RaidStage implements RaidTypes {
		protected RaidIntel intel;
		protected RaidStageStatus status = RaidStageStatus.ONGOING;
		protected float elapsed, maxDays = 1f, abortFP;
		public RaidStage(RaidIntel raid) { intel = raid; }
		public RaidStageStatus getStatus() { return status; }
		public void setAbortFP(float abortFP) { this.abortFP = abortFP; }
		// a day's part: the stage fails when the raid has fallen under its abort FP, succeeds once its days are up
		public void advance(float amount) {
			elapsed += Misc.getDays(amount);
			if (abortFP > 0f && intel.getRaidFP() < abortFP && intel.getRaidFP() > 0f) { status = RaidStageStatus.FAILURE; return; }
			if (elapsed >= maxDays) status = RaidStageStatus.SUCCESS;
		}
		public String toString() { return getClass().getSimpleName() + " " + status; }
	}
}
