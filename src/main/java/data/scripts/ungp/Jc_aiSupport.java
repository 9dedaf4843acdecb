/*
 * Adds reinforcements to the enemy side during combat. Each battle keeps one AiSupportData in the
 * engine, created on the first combat frame from the cached difficulty and advanced every frame
 * after that. It runs two randomized timers: one spawns a warship variant sized against the
 * largest original enemy ship, and the other spawns a fighter wing at a weighted pick of enemy
 * ships. Variant pools live in a static map keyed by hull size, shared by all instances and filled
 * once from faction ship lists. Spawning stops for the rest of the battle once the enemy fleet is
 * seen in full retreat.
 */
package data.scripts.ungp;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatTaskManagerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;
import data.scripts.shipsystems.Jc_fightersupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ungp.api.rules.UNGP_BaseRuleEffect;
import ungp.api.rules.tags.UNGP_CombatTag;
import ungp.scripts.campaign.specialist.UNGP_SpecialistSettings;

public class Jc_aiSupport extends UNGP_BaseRuleEffect implements UNGP_CombatTag {
	@Override
	public float getValueByDifficulty(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
		// Index 0 is the base spawn chance as a percentage; the same linear value without the ×100
		// becomes AiSupportData.baseChance, so the two must stay in step.
		if (index == 0) return difficulty.getLinearValue(0.2f, 0.2f) * 100;
		return super.getValueByDifficulty(index, difficulty);
	}

	@Override
	public String getDescriptionParams(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
		if (index == 0) return "50";
		if (index == 1) return "15";
		// Shows the index 0 value truncated to an integer with a percent sign.
		if (index == 2) return (int)getValueByDifficulty(0, difficulty) + "%";
		if (index == 3) return "\u4f59\u8f89\u6218\u8230";
		if (index == 4) return "\u4f59\u8f89\u6218\u673a\u8054\u961f";
		if (index == 5) {
			// Index 5 has text only at OMEGA, the same difficulty at which init adds omega hulls
			// to the pools; other difficulties get an empty string.
			if (difficulty == UNGP_SpecialistSettings.Difficulty.OMEGA) return "\u6709\u6781\u4f4e\u6982\u7387\u51fa\u73b0\u7279\u6b8a\u654c\u8230\u3002";
			else return "";
		}
		return super.getDescriptionParams(index, difficulty);
	}

	/**
	 * Last difficulty handed to updateDifficultyCache; it is read only when a battle's
	 * AiSupportData is first built, and a null here is treated as GAMMA by the constructor.
	 */
	protected UNGP_SpecialistSettings.Difficulty storeDifficulty = null;

	@Override
	public void updateDifficultyCache(UNGP_SpecialistSettings.Difficulty difficulty) {
		storeDifficulty = difficulty;
	}

	@Override
	public void advanceInCombat(CombatEngineAPI engine, float amount) {
		// Per-battle state is kept in the engine under buffID, so it starts fresh each combat
		// while timers and chance multipliers carry across frames of the same battle.
		AiSupportData data = (AiSupportData) getDataInEngine(engine, buffID);
		if (data == null) {
			data = new AiSupportData(storeDifficulty);
			putDataInEngine(engine, buffID, data);
		}
		data.advance(engine, amount);
	}

	@Override
	public void applyEnemyShipInCombat(float amount, ShipAPI enemy) {
	}

	@Override
	public void applyPlayerShipInCombat(float amount, CombatEngineAPI engine, ShipAPI ship) {

	}

	public static class AiSupportData {
		public static final String KEY = "jc_ungp_aiSupport_datakey";
		/**
		 * Static pools of spawnable ids per hull size, shared by every instance; FIGHTER holds
		 * wing ids and is filled at class load, the four ship sizes are filled by init.
		 */
		public static Map<ShipAPI.HullSize, WeightedRandomPicker<String>> Pickers = new HashMap<>();

		static {
			// Weights 2:2:1 give the first two wings 40% each and the last one 20%.
			WeightedRandomPicker<String> fighterPicker = new WeightedRandomPicker<>();
			fighterPicker.add("jc_s_spark_wing", 2);
			fighterPicker.add("jc_s_lux_wing", 2);
			fighterPicker.add("jc_s_arclight_wing", 1);
			Pickers.put(ShipAPI.HullSize.FIGHTER, fighterPicker);
		}

		/**
		 * Fills the ship-size pools once per class load, guarded by the FRIGATE key, so the omega
		 * flag of the first call that gets past the sector check decides for every later battle
		 * whether omega hulls are in the pools. With no sector it returns early and leaves the
		 * ship pools absent, so spawnShip finds no pool and spawns nothing.
		 */
		protected static void init(boolean omega) {
			if (Global.getSector() == null) return;
			if (!Pickers.containsKey(ShipAPI.HullSize.FRIGATE)) {
				Pickers.put(ShipAPI.HullSize.FRIGATE, new WeightedRandomPicker<>());
				Pickers.put(ShipAPI.HullSize.DESTROYER, new WeightedRandomPicker<>());
				Pickers.put(ShipAPI.HullSize.CRUISER, new WeightedRandomPicker<>());
				Pickers.put(ShipAPI.HullSize.CAPITAL_SHIP, new WeightedRandomPicker<>());

				for (String hullId : Global.getSector().getFaction("remnant").getKnownShips()) {
					ShipHullSpecAPI spec = Global.getSettings().getHullSpec(hullId);
					if (spec == null) continue;
					if (spec.getHullSize() == ShipAPI.HullSize.FIGHTER) continue;
					// Fighters, multi-module ships and stations are skipped, so the pools hold
					// only single-hull warships.
					if (spec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.SHIP_WITH_MODULES)) continue;
					if (spec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.STATION)) continue;
					WeightedRandomPicker<String> curr = Pickers.get(spec.getHullSize());

					List<String> variants = Global.getSettings().getHullIdToVariantListMap().get(hullId);
					if (variants.isEmpty()) continue;
					// Each hull's total weight is 10 however many variants it has: a hull with 4
					// variants adds each at 2.5, or 1.25 if it is a carrier without the COMBAT
					// hint.
					float weight = 10f / variants.size();
					if (spec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.CARRIER) && !spec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.COMBAT))
						weight *= 0.5f;

					for (String variantId : variants) {
						curr.add(variantId, weight);
					}
				}
				if (omega) {
					// omega hulls are added one size class above their own
					for (String hullId : Global.getSector().getFaction("omega").getKnownShips()) {
						ShipHullSpecAPI spec = Global.getSettings().getHullSpec(hullId);
						if (spec == null) continue;
						if (spec.getHullSize() == ShipAPI.HullSize.FIGHTER) continue;
						// Capitals are skipped because the pool map has no size above CAPITAL_SHIP
						// to put them in.
						if (spec.getHullSize() == ShipAPI.HullSize.CAPITAL_SHIP) continue;
						if (spec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.SHIP_WITH_MODULES)) continue;
						if (spec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.STATION)) continue;
						// Shifted up one size: a destroyer omega hull, for example, lands in the
						// CRUISER pool.
						WeightedRandomPicker<String> curr = Pickers.get(spec.getHullSize().larger());

						List<String> variants = Global.getSettings().getHullIdToVariantListMap().get(hullId);
						if (variants.isEmpty()) continue;
						// A total weight of 1 per omega hull against 10 per remnant hull makes
						// each omega hull a tenth as likely as one remnant hull in the same pool.
						float weight = 1f / variants.size();
						if (spec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.CARRIER) && !spec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.COMBAT))
							weight *= 0.5f;

						for (String variantId : variants) {
							curr.add(variantId, weight);
						}
					}
				}
			}
		}

		protected float baseChance;
		/**
		 * Multipliers on baseChance, reset to 1 after each spawn attempt and raised after each
		 * miss.
		 */
		protected float chanceFighter = 1f;
		protected float chanceShip = 1f;
		/**
		 * Ships are rolled every 40 to 60 seconds of combat time, fighters every 10 to 20.
		 */
		protected IntervalUtil shipTimer = new IntervalUtil(40, 60);
		protected IntervalUtil fighterTimer = new IntervalUtil(10, 20);
		/**
		 * Latches true once the enemy is seen in full retreat, after which advance does nothing
		 * for the rest of the battle.
		 */
		protected boolean retreat = false;

		public AiSupportData(UNGP_SpecialistSettings.Difficulty difficulty) {
			if (difficulty == null) difficulty = UNGP_SpecialistSettings.Difficulty.GAMMA;
			init(difficulty == UNGP_SpecialistSettings.Difficulty.OMEGA);

			// Same formula as getValueByDifficulty index 0 without the ×100, so it is a
			// probability per timer interval.
			baseChance = difficulty.getLinearValue(0.2f, 0.2f);
		}

		public void advance(CombatEngineAPI engine, float amount) {
			if (retreat) return;
			CombatFleetManagerAPI fleetManager = engine.getFleetManager(FleetSide.ENEMY);
			if (fleetManager == null) return;
			{
				CombatTaskManagerAPI taskManager = fleetManager.getTaskManager(false);
				if (taskManager != null && taskManager.isInFullRetreat()) {
					retreat = true;
					return;
				}
			}


			// Both timers tick every frame; each roll happens only on the frame its interval
			// elapses.
			shipTimer.advance(amount);
			fighterTimer.advance(amount);

			if (shipTimer.intervalElapsed()) {
				// A miss raises the next threshold: with a baseChance of 0.2, three misses in a
				// row make it 0.2 × 1.2³ ≈ 0.35, and once the product reaches 1 the roll cannot
				// fail. The fighter threshold grows faster, by 1.3 per miss.
				if (RANDOM.nextFloat() < baseChance * chanceShip) {
					spawnShip(engine);
					chanceShip = 1f;
				} else chanceShip *= 1.2f;
			}

			if (fighterTimer.intervalElapsed()) {
				if (RANDOM.nextFloat() < baseChance * chanceFighter) {
					spawnFighter(engine);
					chanceFighter = 1f;
				} else chanceFighter *= 1.3f;
			}
		}

		protected void spawnShip(CombatEngineAPI engine) {
			// Largest hull among live original enemy (owner 1) warships, ignoring fighters, pods,
			// drones, station modules and ships this rule spawned (marked with KEY), so
			// reinforcements do not raise their own size cap.
			ShipAPI.HullSize biggest = ShipAPI.HullSize.FIGHTER;
			for (ShipAPI ship : engine.getShips()) {
				if (ship.getOriginalOwner() != 1) continue;
				if (ship.isHulk()) continue;
				if (ship.isFighter()) continue;
				if (ship.isShuttlePod()) continue;
				if (ship.isDrone()) continue;
				if (ship.isStationModule()) continue;
				if (ship.getCustomData().containsKey(KEY)) continue;
				// A capital is the top size, so the scan stops at the first one.
				if (ship.isCapital()) {
					biggest = ShipAPI.HullSize.CAPITAL_SHIP;
					break;
				}
				if (ship.getHullSize().ordinal() > biggest.ordinal()) biggest = ship.getHullSize();
			}

			// The biggest size gets weight 1 and smaller sizes weight 2; with a cruiser as
			// biggest, a cruiser is picked 1 time in 5 and a destroyer or frigate 2 in 5 each.
			// Capital fights pick only from capital, cruiser and destroyer.
			WeightedRandomPicker<ShipAPI.HullSize> sizePicker = new WeightedRandomPicker<>();
			switch (biggest) {
				case FRIGATE:
					sizePicker.add(ShipAPI.HullSize.FRIGATE, 1);
					break;
				case DESTROYER:
					sizePicker.add(ShipAPI.HullSize.DESTROYER, 1);
					sizePicker.add(ShipAPI.HullSize.FRIGATE, 2);
					break;
				case CRUISER:
					sizePicker.add(ShipAPI.HullSize.CRUISER, 1);
					sizePicker.add(ShipAPI.HullSize.DESTROYER, 2);
					sizePicker.add(ShipAPI.HullSize.FRIGATE, 2);
					break;
				case CAPITAL_SHIP:
					sizePicker.add(ShipAPI.HullSize.CAPITAL_SHIP, 1);
					sizePicker.add(ShipAPI.HullSize.CRUISER, 2);
					sizePicker.add(ShipAPI.HullSize.DESTROYER, 2);
					break;
				// FIGHTER left as biggest means no enemy warship qualified, so nothing spawns.
				default:
					return;
			}

			WeightedRandomPicker<String> curr = Pickers.get(sizePicker.pick());
			if (curr == null) return;
			String toSpawn = curr.pick();
			if (toSpawn == null) return;

			CombatFleetManagerAPI fleetManager = engine.getFleetManager(FleetSide.ENEMY);
			// The two toggle calls bracket the spawn on the same fleet manager.
			Jc_asm_Util.toggleDeployMessage(fleetManager);
			// Spawns facing 270 with an alpha core officer created for the remnant faction from
			// the rule's RANDOM.
			ShipAPI spawnedShip = fleetManager.spawnShipOrWing(toSpawn, Jc_asm_Util.getSafeSpawnLoc(engine, 1, 300), 270, 2f, Misc.getAICoreOfficerPlugin("alpha_core").createPerson("alpha_core", "remnant", RANDOM));
			Jc_asm_Util.toggleDeployMessage(fleetManager);

			if (spawnedShip != null) {
				// The KEY marker excludes the ship from later size scans. The zero multiplier on
				// deployment_points_mod, set on both the combat stats and the fleet member, makes
				// it cost no deployment points.
				spawnedShip.setCustomData(KEY, true);
				spawnedShip.getMutableStats().getDynamic().getMod("deployment_points_mod").modifyMult(KEY, 0f);
				if(spawnedShip.getFleetMember() != null) spawnedShip.getFleetMember().getStats().getDynamic().getMod("deployment_points_mod").modifyMult(KEY, 0f);
			}
		}

		protected void spawnFighter(CombatEngineAPI engine) {
			// Chooses the enemy ship the wing appears at; it checks current owner rather than
			// original owner and, unlike spawnShip, keeps station modules.
			WeightedRandomPicker<ShipAPI> source = new WeightedRandomPicker<>();
			for (ShipAPI ship : engine.getShips()) {
				if (ship.getOwner() != 1) continue;
				if (ship.isHulk()) continue;
				if (ship.isFighter()) continue;
				if (ship.isShuttlePod()) continue;
				if (ship.isDrone()) continue;

				// Base 2, ×10 with fighter bays, ×2 if automated, ×0.5 for frigates or station
				// modules; an automated carrier cruiser weighs 40 and a plain frigate 1.
				float weight = 2f;
				if (ship.getNumFighterBays() > 0) weight *= 10f;
				if (Misc.isAutomated(ship)) weight *= 2f;
				if (ship.isFrigate() || ship.isStationModule()) weight *= 0.5f;
				source.add(ship, weight);
			}

			ShipAPI sourceShip = source.pick();
			// With no eligible ship nothing spawns, yet advance still resets chanceFighter because
			// the roll itself succeeded.
			if (sourceShip == null) return;

			CombatFleetManagerAPI fleetManager = engine.getFleetManager(FleetSide.ENEMY);
			Jc_asm_Util.toggleDeployMessage(fleetManager);
			// The wing spawns at the source ship's position and facing.
			ShipAPI spawnedShip = fleetManager.spawnShipOrWing(Pickers.get(ShipAPI.HullSize.FIGHTER).pick(), sourceShip.getLocation(), sourceShip.getFacing());
			Jc_asm_Util.toggleDeployMessage(fleetManager);
			if (spawnedShip != null) {
				spawnedShip.addListener(new Jc_fightersupport.Jc_fightersupport_spawner_f(spawnedShip));
			}
		}
	}
}
