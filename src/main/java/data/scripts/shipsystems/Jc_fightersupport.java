/*
 * When the ship system first reaches ACTIVE in a use, it spawns one randomly weighted fighter wing
 * for the ship's owner just behind the ship, facing the same way. The spawned fighter gets a
 * listener that copies itself onto each wingmate on its first tick. Each copy then sums frame
 * time, and the first to reach LIFETIME removes the whole wing from the combat engine. The spawned
 * flag is cleared on IN and in unapply, so every new use of the system spawns again.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

// 战机支援：系统完全展开时在舰船后方召唤一个余辉战机联队，联队在存在一段时间后撤离战场
public class Jc_fightersupport extends BaseShipSystemScript {
	/**
	 * Seconds of combat time, summed separately by each wingmate's listener from the amounts
	 * passed to advance.
	 */
	public static final float LIFETIME = 40f;

	/**
	 * apply can run many times while the state stays ACTIVE; this flag keeps spawning to the first
	 * of those calls until IN or unapply clears it.
	 */
	protected boolean spawned = false;

	/**
	 * Weights 2, 2 and 1 sum to 5, so spark and lux each come up 40% of the time and arclight 20%.
	 */
	public static String pickWing() {
		WeightedRandomPicker<String> picker = new WeightedRandomPicker<>();
		picker.add("jc_s_spark_wing", 2);
		picker.add("jc_s_lux_wing", 2);
		picker.add("jc_s_arclight_wing", 1);
		return picker.pick();
	}

	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		if (!(stats.getEntity() instanceof ShipAPI)) return;
		ShipAPI ship = (ShipAPI) stats.getEntity();
		if (state == State.IN) spawned = false;
		if (state == State.ACTIVE && !spawned) {
			// Set before the null check below, so a missing fleet manager ends the attempt for
			// this use instead of retrying on every later ACTIVE call.
			spawned = true;
			CombatEngineAPI engine = Global.getCombatEngine();
			CombatFleetManagerAPI fleetManager = engine.getFleetManager(ship.getOwner());
			if (fleetManager == null) return;
			// Placement trace: facing 90 gives a unit vector at 270, (0, -1); with collision
			// radius 150 it is scaled to 250, then the ship's location is added, 250 units behind
			// the ship.
			Vector2f loc = Misc.getUnitVectorAtDegreeAngle(ship.getFacing() + 180f);
			loc.scale(ship.getCollisionRadius() + 100f);
			Vector2f.add(loc, ship.getLocation(), loc);
			ShipAPI fighter = fleetManager.spawnShipOrWing(pickWing(), loc, ship.getFacing());
			// The lifetime listener is attached only when the spawn returned a ship; otherwise the
			// new wing has no timed exit.
			if (fighter != null) fighter.addListener(new Jc_fightersupport_spawner_f(fighter));
		}
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
		spawned = false;
	}

	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (index == 0) {
			return new StatusData("召唤余辉战机联队", false);
		}
		return null;
	}

	// 召唤出的战机联队：没有母舰可以返航，存在LIFETIME秒后连同联队一起撤离
	public static class Jc_fightersupport_spawner_f implements AdvanceableListener {
		protected ShipAPI fighter;
		/**
		 * Per-listener clock; zero also marks the first tick, when the listener spreads to the
		 * wingmates.
		 */
		protected float elapsed = 0f;

		public Jc_fightersupport_spawner_f(ShipAPI fighter) {
			this.fighter = fighter;
		}

		@Override
		public void advance(float amount) {
			if (fighter == null) return;
			// A dead or hulked fighter only drops its own listener; its wingmates' listeners keep
			// counting and still remove the rest of the wing.
			if (!fighter.isAlive() || fighter.isHulk()) {
				fighter.removeListener(this);
				return;
			}
			// each wingmate keeps its own time, so the wing leaves even when this fighter is lost first
			if (elapsed == 0f && fighter.getWing() != null) {
				for (ShipAPI f : fighter.getWing().getWingMembers()) {
					// The class check stops a second listener from being added when several
					// wingmates run this first-tick step, or when it runs again because amount was
					// zero.
					if (!f.hasListenerOfClass(Jc_fightersupport_spawner_f.class)) f.addListener(new Jc_fightersupport_spawner_f(f));
				}
			}
			elapsed += amount;
			if (elapsed < LIFETIME) return;
			List<ShipAPI> all = new ArrayList<>();
			// The fighter is added itself if it is not among the wing members, so it is removed
			// too.
			if (fighter.getWing() != null) all.addAll(fighter.getWing().getWingMembers());
			if (!all.contains(fighter)) all.add(fighter);
			// Detached before the removals so it is not left on the removed fighter.
			fighter.removeListener(this);
			for (ShipAPI f : all) {
				Global.getCombatEngine().removeEntity(f);
			}
		}
	}
}
