/*
 * Boosts the enemy's electronic warfare in combat. Every frame, each enemy fleet commander gets a
 * flat bonus on the electronic_warfare_max dynamic mod. Each eligible enemy warship is rolled
 * once, on its first frame, for a +1 flat electronic_warfare_flat bonus. Both amounts come from
 * difficulty values cached by updateDifficultyCache.
 */
package data.scripts.ungp;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.mission.FleetSide;

import ungp.api.rules.UNGP_BaseRuleEffect;
import ungp.api.rules.tags.UNGP_CombatTag;
import ungp.scripts.campaign.specialist.UNGP_SpecialistSettings;

public class Jc_ecmBalance extends UNGP_BaseRuleEffect implements UNGP_CombatTag {
	@Override
	public float getValueByDifficulty(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
		if (index == 0) return difficulty.getLinearValue(6, 4);
		if (index == 1) return difficulty.getLinearValue(0.2f, 0.4f);
		return super.getValueByDifficulty(index, difficulty);
	}

	@Override
	public String getDescriptionParams(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
		if (index == 0) return (int)getValueByDifficulty(0, difficulty) + "%";
		// Index 1 is a probability shown as a whole percent, so 0.2 displays as 20%.
		if (index == 1) return (int)(getValueByDifficulty(1, difficulty) * 100) + "%";
		if (index == 2) return "1%";
		return super.getDescriptionParams(index, difficulty);
	}

	protected float maxFlat = 0f;
	protected float chance = 0f;

	@Override
	public void updateDifficultyCache(UNGP_SpecialistSettings.Difficulty difficulty) {
		maxFlat = getValueByDifficulty(0, difficulty);
		chance = getValueByDifficulty(1, difficulty);
	}

	@Override
	public void advanceInCombat(CombatEngineAPI engine, float amount) {
		CombatFleetManagerAPI manager = engine.getFleetManager(FleetSide.ENEMY);
		if (manager == null) return;
		// Reapplied every frame, which also covers commanders that appear after the first frame.
		for (PersonAPI commander : manager.getAllFleetCommanders()) {
			commander.getStats().getDynamic().getMod("electronic_warfare_max").modifyFlat(buffID, maxFlat);
		}
	}

	@Override
	public void applyEnemyShipInCombat(float amount, ShipAPI enemy) {
		// Only live, original enemy-side warships qualify.
		if (enemy.isHulk() || enemy.isFighter() || enemy.isDrone() || enemy.isStationModule() || enemy.getOriginalOwner() != 1) return;
		// The marker is set after the roll whether or not it succeeds, so each ship gets exactly
		// one roll; with a chance of 0.2, about one ship in five gains the bonus.
		if (enemy.getCustomData().containsKey(buffID)) return;
		if (roll(chance)) {
			enemy.getMutableStats().getDynamic().getMod("electronic_warfare_flat").modifyFlat(buffID, 1);
		}
		enemy.setCustomData(buffID, true);
	}

	@Override
	public void applyPlayerShipInCombat(float amount, CombatEngineAPI engine, ShipAPI ship) {

	}
}
