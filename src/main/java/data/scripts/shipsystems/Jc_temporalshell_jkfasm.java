/*
 * Ship system that, while charging, active or winding down, speeds up the ship's own time up to
 * fivefold and scales its weapon fire rate, ammo regen, turn rates and beam damage and flux cost
 * by the inverse, so weapons keep their real-time pace while movement speeds up. apply recomputes
 * every modifier each frame from effectLevel and mirrors them onto child modules except the blade;
 * any other state goes to unapply, which removes them under the same per-ship key. dealWithBlade
 * runs from both: it slides the blade module out, raises its mass and enables its collision while
 * the level is above zero, and cuts the explosion damage of ships near it. At full level it may
 * push an AI-driven ship forward at an enemy ahead of the blade.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_temporalshell_jkfasm extends BaseShipSystemScript {

	/**
	 * Ship time multiplier reached at effect level 1; weapons then get 1/5 = 0.2 to cancel it.
	 */
	public static final float MAX_TIME_MULT = 5f;
	public static final Color JITTER_COLOR = new Color(45, 82, 127, 55);
	public static final Color JITTER_UNDER_COLOR = new Color(45, 82, 127, 155);

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
			ShipAPI ship = null;
			boolean player = false;
			if (stats.getEntity() instanceof ShipAPI) {
				ship = (ShipAPI) stats.getEntity();
				player = ship == Global.getCombatEngine().getPlayerShip();
				// Suffixing the ship id keeps each ship's modifiers apart, which matters most for
				// the engine-wide time mult that all ships share.
				id = id + "_" + ship.getId();
				if (state == State.ACTIVE) {
					// While ACTIVE, a ship that is still or moving backwards cannot reverse. A
					// backward drift is found by testing whether the velocity falls in the 180
					// degree arc centred on the rear facing, and it is countered with a forward
					// thrust.
					boolean zero = ship.getVelocity().lengthSquared() == 0;
					boolean back = false;
					if (!zero) {
						back = Misc.isInArc(ship.getFacing() + 180f, 180f, new Vector2f(0, 0), ship.getVelocity());
					}
					if (zero || back) {
						ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
						if (back) {
							ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
						}
					}
				}

				// Used to fade in and out
				float jitterLevel = Math.min(1f, effectLevel);
				// Clamping keeps the jitter, blade offset and squared level in the 0 to 1 range
				// even if effectLevel strays outside it.
				jitterLevel = Math.max(0f, jitterLevel);

				dealWithBlade(ship, jitterLevel);

				// Jitter range increases with charge
				float jitterRangeBonus = jitterLevel * 10f;
				// Squaring makes the time boost build slowly. At effectLevel 0.5 this is 0.25,
				// giving shipTimeMult 1 + 4 × 0.25 = 2, noTimeMult 0.5 and engine_time_mod (0.5 +
				// 1) / 2 = 0.75; at 1 they are 5, 0.2 and 0.6.
				float effectLevel2 = jitterLevel * jitterLevel;

				ship.setJitter(this, JITTER_COLOR, jitterLevel, 3, 0f, 0 + jitterRangeBonus);
				ship.setJitterUnder(this, JITTER_UNDER_COLOR, jitterLevel, 25, 0f, 7f + jitterRangeBonus);

				// Modify time mult stat
				float shipTimeMult = 1f + (MAX_TIME_MULT - 1f) * effectLevel2;
				stats.getTimeMult().modifyMult(id, shipTimeMult);
				// inverse for weapons
				float noTimeMult = 1f / shipTimeMult;

				float base = 1f;
				// Averaging the inverse with 1 slows the whole engine only halfway toward the
				// ship's own speed-up.
				float engine_time_mod = (noTimeMult + base) / (1f + base);
				// Only the player's ship slows the engine clock. Any other ship removes its key
				// every frame, so a ship that stops being the player's ship does not leave the
				// engine slowed.
				if (player) {
					Global.getCombatEngine().getTimeMult().modifyMult(id, engine_time_mod);
				} else {
					Global.getCombatEngine().getTimeMult().unmodify(id);
				}

				if (ship.getEngineController() != null) {
					ship.getEngineController().fadeToOtherColor(this, JITTER_COLOR, new Color(0, 0, 0, 0), effectLevel2,
							0.5f);
					ship.getEngineController().extendFlame(this, -0.25f, -0.25f, -0.25f);
				}

				// Multiplying by noTimeMult cancels the faster ship clock for weapons: 5 × 0.2 =
				// 1, so fire rate stays at its normal real-time pace.
				stats.getBallisticRoFMult().modifyMult(id, noTimeMult);
				stats.getBallisticAmmoRegenMult().modifyMult(id, noTimeMult);

				stats.getEnergyRoFMult().modifyMult(id, noTimeMult);
				stats.getEnergyAmmoRegenMult().modifyMult(id, noTimeMult);

				stats.getMissileRoFMult().modifyMult(id, noTimeMult);
				stats.getMissileAmmoRegenMult().modifyMult(id, noTimeMult);

				stats.getWeaponTurnRateBonus().modifyMult(id, noTimeMult);
				stats.getBeamWeaponTurnRateBonus().modifyMult(id, noTimeMult);

				stats.getBeamWeaponDamageMult().modifyMult(id, noTimeMult);
				stats.getBeamWeaponFluxCostMult().modifyMult(id, noTimeMult);

				// Flux dissipation uses engine_time_mod (0.6 at full level) rather than noTimeMult
				// (0.2), so it is cut less than the weapon stats.
				stats.getFluxDissipation().modifyMult(id, engine_time_mod);

				// Dead or hulked modules are skipped. The blade still receives the jitter but then
				// skips the stat changes.
				for (ShipAPI module : ship.getChildModulesCopy()) {
					if (module.isAlive() && !module.isHulk()) {
						module.setJitter(this, JITTER_COLOR, jitterLevel, 3, 0f, 0 + jitterRangeBonus);
						module.setJitterUnder(this, JITTER_UNDER_COLOR, jitterLevel, 25, 0f, 7f + jitterRangeBonus);
						// the blade gets no time stat changes
						if (Jc_asm_Util.getStandardHullId(module, false).equals("jc_jkfasm_blade")) {
							continue;
						}
						module.getMutableStats().getTimeMult().modifyMult(id, shipTimeMult);

						module.getMutableStats().getBallisticRoFMult().modifyMult(id, noTimeMult);
						module.getMutableStats().getBallisticAmmoRegenMult().modifyMult(id, noTimeMult);
	
						module.getMutableStats().getEnergyRoFMult().modifyMult(id, noTimeMult);
						module.getMutableStats().getEnergyAmmoRegenMult().modifyMult(id, noTimeMult);
	
						module.getMutableStats().getMissileRoFMult().modifyMult(id, noTimeMult);
						module.getMutableStats().getMissileAmmoRegenMult().modifyMult(id, noTimeMult);
	
						module.getMutableStats().getWeaponTurnRateBonus().modifyMult(id, noTimeMult);
						module.getMutableStats().getBeamWeaponTurnRateBonus().modifyMult(id, noTimeMult);
	
						module.getMutableStats().getBeamWeaponDamageMult().modifyMult(id, noTimeMult);
						module.getMutableStats().getBeamWeaponFluxCostMult().modifyMult(id, noTimeMult);
	
						module.getMutableStats().getFluxDissipation().modifyMult(id, engine_time_mod);

						if (module.getEngineController() != null) {
							module.getEngineController().fadeToOtherColor(this, JITTER_COLOR, new Color(0, 0, 0, 0),
									effectLevel2, 0.5f);
							module.getEngineController().extendFlame(this, -0.25f, -0.25f, -0.25f);
						}
					}
				}
			}
		} else {
			// id is suffixed only inside the branch above, so unapply gets the raw id here and
			// adds the suffix itself.
			unapply(stats, id);
		}
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
			// Builds the same suffixed key that apply used; callers must pass the unsuffixed id or
			// nothing matches.
			id = id + "_" + ship.getId();

			// Removed for every ship, not only the player's, since player status may have changed
			// since the key was set.
			Global.getCombatEngine().getTimeMult().unmodify(id);

			stats.getTimeMult().unmodify(id);

			stats.getBallisticRoFMult().unmodify(id);
			stats.getBallisticAmmoRegenMult().unmodify(id);

			stats.getEnergyRoFMult().unmodify(id);
			stats.getEnergyAmmoRegenMult().unmodify(id);

			stats.getMissileRoFMult().unmodify(id);
			stats.getMissileAmmoRegenMult().unmodify(id);

			stats.getWeaponTurnRateBonus().unmodify(id);
			stats.getBeamWeaponTurnRateBonus().unmodify(id);

			stats.getBeamWeaponDamageMult().unmodify(id);
			stats.getBeamWeaponFluxCostMult().unmodify(id);

			stats.getFluxDissipation().unmodify(id);

			// This loop has no alive check, so modules destroyed while the system ran still have
			// their modifiers removed.
			for (ShipAPI module : ship.getChildModulesCopy()) {
				// the blade gets no time stat changes
				if (Jc_asm_Util.getStandardHullId(module, false).equals("jc_jkfasm_blade")) {
					continue;
				}
				module.getMutableStats().getTimeMult().unmodify(id);

				module.getMutableStats().getBallisticRoFMult().unmodify(id);
				module.getMutableStats().getBallisticAmmoRegenMult().unmodify(id);

				module.getMutableStats().getEnergyRoFMult().unmodify(id);
				module.getMutableStats().getEnergyAmmoRegenMult().unmodify(id);

				module.getMutableStats().getMissileRoFMult().unmodify(id);
				module.getMutableStats().getMissileAmmoRegenMult().unmodify(id);

				module.getMutableStats().getWeaponTurnRateBonus().unmodify(id);
				module.getMutableStats().getBeamWeaponTurnRateBonus().unmodify(id);

				module.getMutableStats().getBeamWeaponDamageMult().unmodify(id);
				module.getMutableStats().getBeamWeaponFluxCostMult().unmodify(id);

				module.getMutableStats().getFluxDissipation().unmodify(id);
			}

			// Level 0 returns the blade to offset 0, divides out the mass boost, clears its
			// explosion modifiers and turns its collision off.
			dealWithBlade(ship, 0f);
		}
	}

	/**
	 * level runs from 0 to 1; apply passes the clamped effect level and unapply passes 0.
	 */
	private void dealWithBlade(ShipAPI ship, float level) {
		ship.ensureClonedStationSlotSpec();
		//get the modules.
		ShipAPI blade = null;
		float massMult = 10f;
		float moveDistance = 100f;

		boolean a1_ok = false;
		boolean a2_ok = false;

		// One pass finds the blade and records whether each armor module is present; modules
		// without a hull spec are skipped before their id is read.
		for (ShipAPI module : ship.getChildModulesCopy()) {
			if (module.getHullSpec() == null) {
				continue;
			}
			String id = Jc_asm_Util.getStandardHullId(module, false);
			if (id.equals("jc_jkfasm_blade")) {
				blade = module;
			} else if (id.equals("jc_jkfasm_armor_1")) {
				a1_ok = true;
			} else if (id.equals("jc_jkfasm_armor_2")) {
				a2_ok = true;
			}
		}
		// Ships with no blade module return at once, so the rest only runs for this hull layout.
		if (blade == null) {
			return;
		}
		// A dead blade only has its explosion modifiers cleared on every ship, then nothing else
		// is changed.
		if (blade.isHulk() || !blade.isAlive()) {
			clearBladeExplosionMods(blade);
			return;
		}
		if (!(a1_ok && a2_ok)) {
			//an armor module is missing: destroy the blade
			blade.setHitpoints(0f);
			clearBladeExplosionMods(blade);
			return;
		}

		// The offset scales with level: -100 on x at full level, -50 at half, 0 when off.
		blade.getModuleOffset().set(-moveDistance * level, 0);
		boolean upMassed = false;
		// The custom-data flag makes the ×10 mass change happen once per activation; without it
		// each frame would multiply or divide the mass again.
		if (blade.getCustomData().containsKey("jc_tsjkfasm_upMassed")) {
			upMassed = (boolean) blade.getCustomData().get("jc_tsjkfasm_upMassed");
		}
		if (level != 0f && !upMassed) {
			blade.setCustomData("jc_tsjkfasm_upMassed", true);
			blade.setMass(blade.getMass() * massMult);
		}
		if (level == 0f && upMassed) {
			blade.setCustomData("jc_tsjkfasm_upMassed", false);
			blade.setMass(blade.getMass() / massMult);
		}
		//reduce the explosion damage of ships close to the blade.
		List<ShipAPI> ships = Global.getCombatEngine().getShips();
		// Fighters, dead ships and the blade itself are skipped; at level 0 the blade's modifier
		// is just removed from each remaining ship.
		for (ShipAPI target : ships) {
			if (target == blade || target.isFighter() || !target.isAlive()) {
				continue;
			}
			if (level == 0f) {
				target.getMutableStats().getDynamic().getStat("explosion_damage_mult")
						.unmodify("jc_jkfasm_blade_re_" + blade.getId());
				continue;
			}
			float dis = Misc.getDistance(blade.getLocation(), target.getLocation());

			float mult = target.getMutableStats().getDynamic().getValue("explosion_radius_mult");
			// Estimated blast reach: for a target of radius 150 with an explosion_radius_mult of 1
			// this is 150 + 150 = 300. With a blade radius of 50, the ×0.1 explosion damage
			// applies within 350.
			float radius = target.getCollisionRadius() + Math.min(200, target.getCollisionRadius()) * mult;
			if (radius + blade.getCollisionRadius() >= dis) {
				target.getMutableStats().getDynamic().getStat("explosion_damage_mult")
						.modifyMult("jc_jkfasm_blade_re_" + blade.getId(), 0.1f);
			} else {
				target.getMutableStats().getDynamic().getStat("explosion_damage_mult")
						.unmodify("jc_jkfasm_blade_re_" + blade.getId());
			}
		}

		// The blade only collides as a ship while the level is above zero.
		if (level == 0f) {
			blade.setCollisionClass(CollisionClass.NONE);
		} else {
			blade.setCollisionClass(CollisionClass.SHIP);
		}

		float range = 1000f;
		// Looks for the closest non-phased enemy of frigate size or larger within 1000 plus radii,
		// inside a 60 degree arc around the blade's facing; with none found nothing more is done.
		ShipAPI target = Misc.findClosestShipEnemyOf(blade,
				blade.getLocation(), HullSize.FRIGATE, range, true,
				new Jc_tsjkfasmfsf(blade, 60f, true));
		if (target == null) {
			return;
		}
		float range2 = Misc.getDistance(blade.getLocation(), target.getLocation());
		// Only at exactly full level: if the ship passes the isAIControled check and no ally lies
		// within a 90 degree arc up to the enemy's distance, it is forced forward and kept from
		// backing off or slowing.
		if (level == 1f) {
			if (Jc_asm_Util.isAIControled(ship)
					&& findClosestShipAllyOf(blade,
							blade.getLocation(), HullSize.FRIGATE, range2, true,
							new Jc_tsjkfasmfsf(blade, 90f, false)) == null) {

				ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
				ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
				ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
			}
		}
	}

	/**
	 * Unlike the loop in dealWithBlade, this one covers every ship, dead or not, so no ship keeps
	 * this blade's modifier.
	 */
	private void clearBladeExplosionMods(ShipAPI blade) {
		for (ShipAPI target : Global.getCombatEngine().getShips()) {
			target.getMutableStats().getDynamic().getStat("explosion_damage_mult")
					.unmodify("jc_jkfasm_blade_re_" + blade.getId());
		}
	}

	/**
	 * Accepts ships inside an arc centred on the given ship's facing, optionally rejecting phased
	 * ones.
	 */
	public static class Jc_tsjkfasmfsf implements Misc.FindShipFilter {
		protected Vector2f selfLoc;
		protected float selfFac;
		protected float arc;
		protected boolean notPhased;

		public Jc_tsjkfasmfsf(ShipAPI selfShip, float arc, boolean notPhased) {
			// Location and facing are read once here, when the filter is built in dealWithBlade.
			selfLoc = selfShip.getLocation();
			selfFac = selfShip.getFacing();
			this.arc = arc;
			this.notPhased = notPhased;
		}

		@Override
		public boolean matches(ShipAPI ship) {
			if (Misc.isInArc(selfFac, arc, selfLoc, ship.getLocation())
					&& (!notPhased || !ship.isPhased())) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Same search with no filter.
	 */
	public static ShipAPI findClosestShipAllyOf(ShipAPI ship, Vector2f locFromForSorting, HullSize smallestToNote,
			float maxRange, boolean considerShipRadius) {
		return findClosestShipAllyOf(ship, locFromForSorting, smallestToNote, maxRange, considerShipRadius, null);
	}

	/**
	 * Works like the enemy search it is used beside, but keeps only ships with the same owner.
	 */
	public static ShipAPI findClosestShipAllyOf(ShipAPI ship, Vector2f locFromForSorting, HullSize smallestToNote,
			float maxRange, boolean considerShipRadius, Misc.FindShipFilter filter) {
		CombatEngineAPI engine = Global.getCombatEngine();
		List<ShipAPI> ships = engine.getShips();
		float minDist = Float.MAX_VALUE;
		ShipAPI closest = null;
		for (ShipAPI curr : ships) {
			// skip itself, ships below the size to note, shuttle pods, hulks, enemies and filtered-out ships
			if (curr == ship
					|| curr.getHullSize().ordinal() < smallestToNote.ordinal()
					|| curr.isShuttlePod()
					|| curr.isHulk()
					|| ship.getOwner() != curr.getOwner()
					|| (filter != null && !filter.matches(curr))) {
				continue;
			}
			float dist = Misc.getDistance(ship.getLocation(), curr.getLocation());
			float distSort = Misc.getDistance(locFromForSorting, curr.getLocation());
			// With considerShipRadius the range test allows the two collision radii on top of
			// maxRange; the closest pick is measured from locFromForSorting instead.
			float radSum = ship.getCollisionRadius() + curr.getCollisionRadius();
			if (!considerShipRadius) {
				radSum = 0;
			}

			if (dist <= maxRange + radSum && distSort < minDist) {
				minDist = distSort;
				closest = curr;
			}
		}
		return closest;
	}

	/**
	 * Index 0 shows during all three active states; index 1 is marked as a debuff and shows only
	 * while ACTIVE, when backing up is blocked.
	 */
	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (index == 0 && (state == State.IN || state == State.ACTIVE || state == State.OUT)) {
			return new StatusData("时间流动异常", false);
		} else if (index == 1 && state == State.ACTIVE) {
			return new StatusData("无法后退", true);
		}
		return null;
	}

}
