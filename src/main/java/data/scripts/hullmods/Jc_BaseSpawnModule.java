/*
 * Keeps a ship with this hull mod from dying at once. A SpawnScript listener cancels the first
 * lethal hull hit, then makes the ship jitter and hold fire while it charges. It then releases the
 * picked variants and wings spread over the spawn time, and finally destroys the ship. Subclasses
 * supply counts, variant pools and timings through the abstract methods. pickSpawns turns these
 * into one ordered list, which the listener owns and works through by index.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.HullDamageAboutToBeTakenListener;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * 支援模块基类：舰船受到致命伤害时不会立刻被击毁，而是抖动充能(getSpawnDelay)，
 * 随后在getSpawnTime内依次放出支援舰船/战机联队，完成后(doneSpawn)自身解体。
 * getSpawnNum按种类给出个数：0主力舰 1巡洋舰 2驱逐舰 3护卫舰 4战机联队
 */
public abstract class Jc_BaseSpawnModule extends BaseHullMod {
	public static final Color BASE_JITTER_COLOR = new Color(70,255,235,50);

	protected abstract int[] getSpawnNum(ShipAPI ship);
	protected abstract boolean canSpawn(ShipHullSpecAPI spec);
	protected abstract void doneSpawn(ShipAPI ship);
	protected abstract String[][] getCapitals(ShipAPI ship);
	protected abstract String[][] getCruisers(ShipAPI ship);
	protected abstract String[][] getDestroyers(ShipAPI ship);
	protected abstract String[][] getFrigates(ShipAPI ship);
	protected abstract String[][] getFighters(ShipAPI ship);
	protected abstract float getSpawnDelay(ShipAPI ship);
	protected abstract float getSpawnTime(ShipAPI ship);

	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		// The class check keeps one SpawnScript per ship even when this hook runs again.
		if (!ship.hasListenerOfClass(SpawnScript.class)) ship.addListener(new SpawnScript(ship, this));
	}

	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		// Re-attaches the listener on any frame it is missing from a living ship.
		if (ship.isAlive() && !ship.hasListenerOfClass(SpawnScript.class)) ship.addListener(new SpawnScript(ship, this));
	}

	//按种类与个数挑出要放出的变体/联队
	public List<String> pickSpawns(ShipAPI ship) {
		List<String> result = new ArrayList<>();
		int[] num = getSpawnNum(ship);
		String[][][] kinds = {getCapitals(ship), getCruisers(ship), getDestroyers(ship), getFrigates(ship), getFighters(ship)};
		// The loop stops at the shorter of kinds and num. A null num yields an empty list, and the
		// listener then lets the lethal hit through. Example: num {0,1,0,2,0} gives one cruiser,
		// then two frigates.
		for (int i = 0; i < kinds.length && num != null && i < num.length; i++) {
			String[][] groups = kinds[i];
			if (groups == null || groups.length == 0) continue;
			for (int j = 0; j < num[i]; j++) {
				// Each pick first chooses a group at random and then a member of it, so every
				// group has equal odds whatever its size. Empty groups add nothing, so the result
				// can be shorter than num asks.
				String[] group = groups[Misc.random.nextInt(groups.length)];
				if (group.length > 0) result.add(group[Misc.random.nextInt(group.length)]);
			}
		}
		return result;
	}

	public static class SpawnScript implements HullDamageAboutToBeTakenListener, AdvanceableListener {
		public final ShipAPI ship;
		public final Jc_BaseSpawnModule module;
		/**
		 * Null until a lethal hit starts the sequence; from then on it fixes the order in which
		 * entries come out.
		 */
		public List<String> toSpawn = null;
		public List<ShipAPI> spawned = new ArrayList<>();
		public float elapsed = 0f, delay = 0f, time = 0f;
		public boolean done = false;

		public SpawnScript(ShipAPI ship, Jc_BaseSpawnModule module) {
			this.ship = ship;
			this.module = module;
		}

		public boolean isSpawning() {
			return toSpawn != null && !done;
		}

		@Override
		public boolean notifyAboutToTakeHullDamage(Object param, ShipAPI ship, Vector2f point, float damageAmount) {
			if (done) return false;
			if (toSpawn != null) return true;//解体过程中不受船体伤害
			// Spawning starts only for a hit at least as large as the remaining hitpoints, and
			// only for hull specs that canSpawn accepts. Returning false leaves normal damage in
			// place.
			if (damageAmount < ship.getHitpoints() || !module.canSpawn(ship.getHullSpec())) return false;
			List<String> list = module.pickSpawns(ship);
			if (list.isEmpty()) return false;
			toSpawn = list;
			delay = module.getSpawnDelay(ship);
			time = module.getSpawnTime(ship);
			// Returning true cancels this hull damage, so the ship survives the killing blow and
			// takes no hull damage until done.
			return true;
		}

		@Override
		public void advance(float amount) {
			if (!isSpawning()) return;
			CombatEngineAPI engine = Global.getCombatEngine();
			elapsed += amount;
			// The jitter ramps across the whole delay plus spawn time, and the 0.1 floor avoids
			// dividing by zero. Example: delay 2, time 4, elapsed 3 gives level 0.5.
			float level = Math.min(1f, elapsed / Math.max(0.1f, delay + time));
			ship.setJitter(this, BASE_JITTER_COLOR, level, 3, 0f, 10f + level * 30f);
			ship.setHoldFireOneFrame(true);
			if (elapsed < delay) return;
			//在getSpawnTime内均匀放出
			int due = time <= 0f ? toSpawn.size() : Math.min(toSpawn.size(), (int) Math.floor((elapsed - delay) / time * toSpawn.size()) + 1);
			CombatFleetManagerAPI fm = engine.getFleetManager(ship.getOwner());
			while (spawned.size() < due) {
				String id = toSpawn.get(spawned.size());
				Vector2f loc = Misc.getPointWithinRadius(ship.getLocation(), ship.getCollisionRadius());
				// The spawn call is bracketed by two identical calls on the same fleet manager.
				Jc_asm_Util.toggleDeployMessage(fm);
				ShipAPI s = fm.spawnShipOrWing(id, loc, ship.getFacing());
				Jc_asm_Util.toggleDeployMessage(fm);
				if (s != null) {
					if (ship.isAlly()) s.setAlly(true);
					s.getVelocity().set(ship.getVelocity());
				}
				// The entry is added even when null, so a failed spawn still advances the index
				// and the loop cannot stall.
				spawned.add(s);
			}
			// Both conditions must hold: every entry is out, and the full delay plus time has
			// passed.
			if (spawned.size() >= toSpawn.size() && elapsed >= delay + time) {
				// done is set before the damage, so the listener returns false and stops
				// cancelling the hit.
				done = true;
				module.doneSpawn(ship);
				// The damage far exceeds maximum hull and bypasses shields. doneSpawn runs just
				// before it, while the ship is still alive.
				engine.applyDamage(ship, ship.getLocation(), ship.getMaxHitpoints() * 100f + 100000f, DamageType.HIGH_EXPLOSIVE, 0f, true, false, ship, false);
			}
		}
	}
}
