// Stand-in for ungp.scripts.campaign.UNGP_InGameData from the mod Unofficial New Game Plus, written from how jc_sf calls it.
// The run's UNGP state: the difficulty and the rules turned on (the launcher's --ungp option sets them).
package ungp.scripts.campaign;

import java.util.ArrayList;
import java.util.List;
import ungp.scripts.campaign.specialist.UNGP_SpecialistSettings.Difficulty;
import ungp.scripts.campaign.specialist.rules.UNGP_RulesManager.URule;

public class UNGP_InGameData {
	private static final UNGP_InGameData DATA = new UNGP_InGameData();
	private final List<URule> activated = new ArrayList<>();
	private Difficulty difficulty = Difficulty.GAMMA;

	public static UNGP_InGameData getDataInSave() { return DATA; }
	public List<URule> getActivatedRules() { return activated; }
	public Difficulty getDifficulty() { return difficulty; }
	public void setDifficulty(Difficulty d) { difficulty = d; }
}
