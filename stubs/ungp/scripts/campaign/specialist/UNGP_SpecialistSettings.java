// Stand-in for ungp.scripts.campaign.specialist.UNGP_SpecialistSettings from the mod Unofficial New Game Plus, written from how jc_sf calls it.
package ungp.scripts.campaign.specialist;

public class UNGP_SpecialistSettings {
	// the difficulty levels, easiest first; a linear value is base + perLevel for each level above GAMMA
	public enum Difficulty {
		GAMMA, BETA, ALPHA, OMEGA;
		public float getLinearValue(float base, float perLevel) { return base + perLevel * ordinal(); }
	}
}
