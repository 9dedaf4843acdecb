// Stand-in for ungp.scripts.campaign.specialist.UNGP_SpecialistSettings from the mod Unofficial New Game Plus, written from how jc_sf calls it.
package ungp.scripts.campaign.specialist;

public class UNGP_SpecialistSettings {
	// the difficulty levels, easiest first; a linear value goes from min at GAMMA to min + range at OMEGA
	public enum Difficulty {
		GAMMA, BETA, ALPHA, OMEGA;
		public float getLinearValue(float min, float range) { return min + range * ordinal() / 3f; }
	}
}
