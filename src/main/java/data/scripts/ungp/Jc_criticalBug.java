/*
 * Makes player ships more vulnerable in combat according to difficulty. Every frame, each live
 * player-owned non-ally ship gets multipliers under buffID on a shield pierce dynamic stat, EMP
 * damage taken and kinetic damage to shields. Each such ship also gets one damage listener that
 * raises HE damage landing on armor and fragmentation damage landing on bare hull. All three
 * multipliers come from the values cached by updateDifficultyCache.
 */
package data.scripts.ungp;

import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;

import org.lwjgl.util.vector.Vector2f;

import ungp.api.rules.UNGP_BaseRuleEffect;
import ungp.api.rules.tags.UNGP_CombatTag;
import ungp.scripts.campaign.specialist.UNGP_SpecialistSettings;

public class Jc_criticalBug extends UNGP_BaseRuleEffect implements UNGP_CombatTag {
	@Override
	public float getValueByDifficulty(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
		if (index == 0) return difficulty.getLinearValue(1.1f, 0.2f);
		if (index == 1) return difficulty.getLinearValue(1.2f, 0.4f);
		if (index == 2) return difficulty.getLinearValue(2f, 2f);
		return super.getValueByDifficulty(index, difficulty);
	}

	@Override
	public String getDescriptionParams(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
		// Indexes 0 and 1 are multipliers shown as their increase over 1, so a value of 1.3
		// displays as 30%.
		if (index == 0) return (int)(getValueByDifficulty(0, difficulty) * 100 - 100) + "%";
		if (index == 1) return (int)(getValueByDifficulty(1, difficulty) * 100 - 100) + "%";
		if (index == 2) return (int)getValueByDifficulty(2, difficulty) + "";
		return super.getDescriptionParams(index, difficulty);
	}

	/**
	 * Defaults of 1 leave stats unchanged until updateDifficultyCache sets them.
	 */
	protected float damageMult = 1f;
	protected float empMult = 1f;
	protected float pieceMult = 1f;

	@Override
	public void updateDifficultyCache(UNGP_SpecialistSettings.Difficulty difficulty) {
		damageMult = getValueByDifficulty(0, difficulty);
		empMult = getValueByDifficulty(1, difficulty);
		pieceMult = getValueByDifficulty(2, difficulty);
	}

	@Override
	public void advanceInCombat(CombatEngineAPI engine, float amount) {
	}

	@Override
	public void applyEnemyShipInCombat(float amount, ShipAPI enemy) {
	}

	@Override
	public void applyPlayerShipInCombat(float amount, CombatEngineAPI engine, ShipAPI ship) {
		// Allies and ships not originally on side 0 are skipped, so only the player's own fleet is
		// affected.
		if (ship.isHulk() || ship.getOriginalOwner() != 0 || ship.isAlly()) return;
		ship.getMutableStats().getDynamic().getStat("shield_pierced_mult").modifyMult(buffID, pieceMult);
		ship.getMutableStats().getEmpDamageTakenMult().modifyMult(buffID, empMult);
		ship.getMutableStats().getKineticShieldDamageTakenMult().modifyMult(buffID, damageMult);

		// One listener per ship; it keeps the damageMult it was built with, so a later cache
		// update reaches the stat multipliers but not existing listeners.
		if (!ship.hasListenerOfClass(CriticalBugLis.class))
			ship.addListener(new CriticalBugLis(ship, damageMult, buffID));
	}

	public static class CriticalBugLis implements DamageTakenModifier {
		protected ShipAPI ship;
		protected float damageMult;
		protected String buffId;

		public CriticalBugLis(ShipAPI ship, float damageMult, String buffId) {
			this.ship = ship;
			this.damageMult = damageMult;
			this.buffId = buffId;
		}

		@Override
		public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
			// The listener detaches itself once its ship is a hulk.
			if (ship.isHulk()) {
				ship.removeListener(this);
				return null;
			}
			if (shieldHit) return null;
			boolean he = damage.getType() == DamageType.HIGH_EXPLOSIVE;
			// Energy and kinetic hits on armor or hull pass through unchanged.
			if (he || damage.getType() == DamageType.FRAGMENTATION) {
				boolean hull = false;
				ArmorGridAPI grid = ship.getArmorGrid();
				if (grid != null) {
					// The armor cell at the impact point decides the case; a missing grid or a
					// point outside it counts as hull.
					int[] cell = grid.getCellAtLocation(point);
					if (cell != null) hull = grid.getArmorValue(cell[0], cell[1]) <= 0;
					else hull = true;
				} else hull = true;

				// HE is boosted against remaining armor, fragmentation against exposed hull
				if ((he && !hull) || (!he && hull)) {
					damage.getModifier().modifyMult(buffId, damageMult);
					return buffId;
				}
			}
			return null;
		}
	}

}
