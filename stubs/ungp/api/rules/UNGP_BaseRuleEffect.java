// Stand-in for ungp.api.rules.UNGP_BaseRuleEffect from the mod Unofficial New Game Plus, written from how jc_sf calls it.
// A rule's effect object, made once per rule (UNGP_RulesManager.URule) with its buffID "UNGP_<rule id>".
package ungp.api.rules;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import java.util.Random;
import ungp.scripts.campaign.specialist.UNGP_SpecialistSettings;

public class UNGP_BaseRuleEffect {
	protected static final Random RANDOM = new Random();
	protected String buffID = "UNGP_rule";

	public void setBuffID(String id) { buffID = id; }
	public void updateDifficultyCache(UNGP_SpecialistSettings.Difficulty difficulty) {}
	public float getValueByDifficulty(int index, UNGP_SpecialistSettings.Difficulty difficulty) { return 0f; }
	public String getDescriptionParams(int index, UNGP_SpecialistSettings.Difficulty difficulty) { return ""; }
	public boolean roll(float chance) { return RANDOM.nextFloat() < chance; }
	public Object getDataInEngine(CombatEngineAPI engine, String key) { return engine.getCustomData().get(key); }
	public void putDataInEngine(CombatEngineAPI engine, String key, Object data) { engine.getCustomData().put(key, data); }
}
