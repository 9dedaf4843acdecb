// Part of the stand-in game (Starsector): the launcher's `combat` command, a battle of placeholder ships.
//   combat [seconds] [--ship SIDE:HULL[:MODS[:SYSTEM[:WEAPONS[:FLAG]...]]]]... [--sim] [--fps N] [--quiet]
//     SIDE     player | enemy
//     HULL     hull id (a placeholder hull; data/hulls/ship_data.csv gives a hull of the mod its size, built-in hull
//              mods, system, defense system and tags, data/hulls/<id>.ship its weapon slots and built-in weapons)
//     MODS     hull mod ids, comma separated (ids data/hullmods/hull_mods.csv names run their script)
//     SYSTEM   ship system id (data/shipsystems/ship_systems.csv), set on this ship's hull in place of its own
//     WEAPONS  weapon ids, comma separated, fitted slot by slot (data/weapons/weapon_data.csv; any other id is a
//              placeholder gun) in the slots that have no built-in weapon and are not decorative; left out, every
//              such slot gets the placeholder gun "placeholder_gun"
//     FLAG     reserve (starts in the fleet's reserves) | size=FRIGATE|DESTROYER|CRUISER|CAPITAL_SHIP|FIGHTER (this
//              ship's, in place of the hull's own: its data's, else a cruiser's, a module's a destroyer's) | x=X | y=Y | facing=F | modules=HULL[+MOD...]@ANGLE,... (station modules, with these hull mods)
//              | wings=WING,WING (fighter wings, one launch bay each)
//              | core=AICORE (its captain: the person the AI core's officer plugin makes, as when the player assigns the
//              core; outside a campaign only the game's cores gamma_core, beta_core, alpha_core, omega_core)
//              | personality=P (the captain's personality, e.g. reckless)
//   MODS are fitted one by one by the refit rules (HullModRules.fit): a mod not applicable to the ship is refused
//   and its reason printed.
//   --ungp id,id [--ungp-difficulty D]: UNGP rules (data/config/ungp/UNGP_rules.csv) turned on for the battle.
//   With no --ship: one placeholder cruiser a side. --sim: a simulation battle. Fixed frames of 1/fps s (60).
// It reads mod_info.json, creates the mod plugin by its class name (carrying on without it if it cannot be loaded
// yet) and runs its application load (the game's log, its warnings and errors, printed with the output), sets Global (settings, engine, state COMBAT), deploys the ships (AI picked by
// the mod plugin), creates the EveryFrameCombatPlugins named in data/config/settings.json "plugins", runs the engine
// and prints events as they happen and each ship's state at the end (with its speed and what its engines do).
package com.fs.starfarer;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipStats;
import com.fs.starfarer.combat.systems.ShipSystem;
import com.fs.starfarer.fleet.FleetMember;
import com.fs.starfarer.loading.HullSpec;
import com.fs.starfarer.loading.Variant;
import com.fs.starfarer.refit.HullModRules;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.DynamicStats;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;
import ungp.scripts.campaign.specialist.rules.UNGP_RulesManager;

public class CombatRun {
	public static void main(String[] args) throws Exception { run(args, System.out); }

	public static CombatEngine run(String[] args, PrintStream out) throws Exception {
		args = UNGP_RulesManager.takeOptions(args);
		float seconds = 10f, fps = 60f;
		boolean sim = false, quiet = false;
		List<String> ships = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--ship" -> ships.add(args[++i]);
				case "--sim" -> sim = true;
				case "--quiet" -> quiet = true;
				case "--fps" -> fps = Float.parseFloat(args[++i]);
				default -> seconds = Float.parseFloat(args[i]);
			}
		}
		if (ships.isEmpty()) ships = Arrays.asList("player:placeholder", "enemy:placeholder");

		StarfarerSettings settings = new StarfarerSettings(new File("."));
		Global.setSettings(settings);
		Global.setFactory(new com.fs.starfarer.campaign.Factory());
		BaseModPlugin plugin = loadModPlugin(settings, out);
		CombatEngine engine = new CombatEngine();
		engine.out = quiet ? null : out;
		engine.simulation = sim;
		if (plugin != null) engine.modPlugins.add(plugin);
		Global.setCombatEngine(engine);
		Global.setCurrentState(GameState.COMBAT);

		int[] count = new int[2];
		for (String spec : ships) deploy(engine, settings, spec, count);
		engine.startPlugins();
		int frames = Math.round(seconds * fps);
		engine.fight(seconds, fps, () -> null);
		out.printf("== battle over: %.2f s in %d frames of 1/%.0f s%n", engine.getTotalElapsedTime(false), frames, fps);
		print(engine, out);
		UNGP_RulesManager.printReport();
		return engine;
	}

	// the game's log (starsector.log): its warnings and errors print with the run's output
	static PrintStream logOut = System.out;
	static final org.apache.log4j.AppenderSkeleton LOG = new org.apache.log4j.AppenderSkeleton() {
		protected void append(org.apache.log4j.spi.LoggingEvent e) { logOut.println("  [log] " + e.getLevel() + " " + e.getLoggerName().substring(e.getLoggerName().lastIndexOf('.') + 1) + ": " + e.getRenderedMessage()); }
		public void close() {}
		public boolean requiresLayout() { return false; }
	};
	// the mod plugin by the class name in mod_info.json, with its application load run
	static BaseModPlugin loadModPlugin(StarfarerSettings settings, PrintStream out) {
		logOut = out;
		if (!org.apache.log4j.Logger.getRootLogger().isAttached(LOG)) { LOG.setThreshold(org.apache.log4j.Level.WARN); org.apache.log4j.Logger.getRootLogger().addAppender(LOG); }
		// Only the first enabled mod's plugin is created and loaded here, unlike the game, which
		// creates the plugin of every enabled mod and runs each one's application load.
		String cls = settings.getModManager().getEnabledModsCopy().get(0).getModPluginClassName();
		BaseModPlugin p;
		try { p = (BaseModPlugin) Class.forName(cls).getDeclaredConstructor().newInstance(); }
		catch (Throwable t) { throw new IllegalStateException("mod plugin " + cls + " not loaded", t); }
		// as in the game, a mod whose application load fails stops the start
		try { p.onApplicationLoad(); out.println("mod plugin " + cls + ": onApplicationLoad done"); }
		catch (Throwable t) { out.println("mod plugin " + cls + ": onApplicationLoad failed: " + t); throw new IllegalStateException("onApplicationLoad failed", t); }
		return p;
	}

	static void deploy(CombatEngine engine, StarfarerSettings settings, String spec, int[] count) {
		String[] f = spec.split(":", -1);
		int owner = f[0].equalsIgnoreCase("enemy") ? 1 : 0;
		HullSize size = null;
		boolean reserve = false;
		Float x = null, y = null, facing = null;
		String modules = null, wings = null, core = null, personality = null;
		for (int i = 5; i < f.length; i++) {
			String flag = f[i];
			if (flag.equals("reserve")) reserve = true;
			else if (flag.startsWith("size=")) size = HullSize.valueOf(flag.substring(5).toUpperCase());
			else if (flag.startsWith("x=")) x = Float.parseFloat(flag.substring(2));
			else if (flag.startsWith("y=")) y = Float.parseFloat(flag.substring(2));
			else if (flag.startsWith("facing=")) facing = Float.parseFloat(flag.substring(7));
			else if (flag.startsWith("modules=")) modules = flag.substring(8);
			else if (flag.startsWith("wings=")) wings = flag.substring(6);
			else if (flag.startsWith("core=")) core = flag.substring(5);
			else if (flag.startsWith("personality=")) personality = flag.substring(12);
			else if (!flag.isEmpty()) throw new IllegalArgumentException("unknown ship flag " + flag + " in " + spec);
		}
		Variant v = variant(settings, f[1], size, "", f.length > 3 ? f[3] : "", f.length > 4 ? f[4] : null);
		if (wings != null) { for (String w : wings.split(",")) if (!w.isBlank()) v.getWings().add(w.trim()); ((HullSpec) v.getHullSpec()).fighterBays = Math.max(((HullSpec) v.getHullSpec()).fighterBays, v.getWings().size()); }
		HullModRules.fit(engine, v, owner, f.length > 2 ? f[2] : "");
		FleetMember member = new FleetMember(v);
		if (core != null) member.setCaptain(aiCore(core, owner));
		if (personality != null) member.getCaptain().setPersonality(personality);
		CombatFleetManager manager = engine.getFleetManager(owner == 0 ? FleetSide.PLAYER : FleetSide.ENEMY);
		manager.addToReserves(member);
		if (reserve) return;
		manager.removeFromReserves(member);
		int n = count[owner]++;
		Vector2f loc = new Vector2f(x != null ? x : (n % 2 == 0 ? 1 : -1) * ((n + 1) / 2) * 400f, y != null ? y : owner == 0 ? -700f : 700f);
		Ship ship = (Ship) manager.spawnFleetMember(member, loc, facing != null ? facing : owner == 0 ? 90f : 270f, 0f);
		if (modules != null) for (String m : modules.split(",")) {
			String[] ha = m.split("@"), hm = ha[0].split("\\+", 2);
			Variant mv = variant(settings, hm[0], settings.placeholderHull(hm[0], HullSize.DESTROYER).size, "", "", null);
			HullModRules.fit(engine, mv, owner, hm.length > 1 ? hm[1].replace('+', ',') : "");
			Ship module = engine.spawnShip(new FleetMember(mv), owner, loc, ship.getFacing() + (ha.length > 1 ? Float.parseFloat(ha[1]) : 0f));
			ship.addModule(module);
		}
	}

	/** the AI core's captain, made by the core's officer plugin as when the player assigns it (outside a campaign, the
	 *  game's own plugin for the game's cores) */
	static PersonAPI aiCore(String id, int owner) {
		AICoreOfficerPlugin p = Global.getSector() != null ? Misc.getAICoreOfficerPlugin(id) : Sector.coreAI(id);
		if (p == null) throw new IllegalArgumentException("no officer plugin for the AI core " + id + (Global.getSector() == null ? " outside a campaign" : ""));
		return p.createPerson(id, owner == 0 ? "player" : "remnant", Misc.random);
	}

	// size null: the hull's own (a placeholder cruiser's if no data gives one); a size or system given: a spec of this ship's own
	static Variant variant(StarfarerSettings settings, String hullId, HullSize size, String mods, String system, String weapons) {
		HullSpec shared = settings.placeholderHull(hullId, HullSize.CRUISER);
		HullSpec hull = size == null && system.isEmpty() ? shared : settings.newHull(hullId, size != null ? size : shared.size);
		if (!system.isEmpty()) hull.setShipSystemId(system);
		Variant v = new Variant(hullId + "_Hull", hull);
		for (String m : mods.split(",")) if (!m.isBlank()) v.addMod(m.trim());
		List<String> ws = weapons == null || weapons.isBlank() ? null : Arrays.asList(weapons.split(","));
		List<WeaponSlotAPI> slots = v.emptySlots();
		for (int i = 0; i < slots.size(); i++) {
			String w = ws == null ? "placeholder_gun" : i < ws.size() ? ws.get(i).trim() : null;
			if (w != null && !w.isEmpty()) v.addWeapon(slots.get(i).getId(), w);
		}
		return v;
	}

	static void print(CombatEngine engine, PrintStream out) {
		out.println("engine plugins: " + names(engine.getPlugins()));
		out.println("engine custom data: " + engine.getCustomData().keySet() + ", time mult " + engine.getTimeMult().getModifiedValue());
		for (FleetSide side : FleetSide.values()) {
			List<String> r = new ArrayList<>();
			for (FleetMemberAPI m : engine.getFleetManager(side).getReservesCopy()) r.add(m.getShipName());
			if (!r.isEmpty()) out.println(side.name().toLowerCase() + " reserves: " + r);
		}
		for (ShipAPI s : engine.getShips()) {
			Ship ship = (Ship) s;
			out.printf("%s \"%s\" hull %s (%s) side %s %s%s%n", ship.getId(), ship.getName(), ship.getHullSpec().getHullId(), ship.getHullSize(),
					ship.getOriginalOwner() == 0 ? "player" : "enemy", ship.isHulk() ? "DESTROYED" : "alive", ship.getCaptain() != null && ship.getCaptain().isAICore() ? ", captain " + ship.getCaptain().getAICoreId() : "");
			out.printf("  hull %.0f/%.0f  armor %.0f%% of %.0f  flux %.0f/%.0f hard %.0f  overloaded %s  venting %s  CR %.2f%n", ship.getHitpoints(), ship.getMaxHitpoints(),
					ship.getArmor().getTotalMaxArmor() <= 0f ? 0f : 100f * ship.getArmor().getTotalArmor() / ship.getArmor().getTotalMaxArmor(), ship.getArmor().getArmorRating(), ship.getFlux().getCurrFlux(), ship.getFlux().getMaxFlux(),
					ship.getFlux().getHardFlux(), ship.getFlux().isOverloaded(), ship.getFlux().isVenting(), ship.getCurrentCR());
			com.fs.starfarer.api.combat.ShipEngineControllerAPI ec = ship.getEngineController();
			boolean[] on = {ec.isAccelerating(), ec.isAcceleratingBackwards(), ec.isDecelerating(), ec.isStrafingLeft(), ec.isStrafingRight(), ec.isTurningLeft(), ec.isTurningRight()};
			List<String> engines = new ArrayList<>();
			for (int i = 0; i < on.length; i++) if (on[i]) engines.add(new String[] {"accelerating", "backwards", "decelerating", "strafing left", "strafing right", "turning left", "turning right"}[i]);
			out.printf("  speed %.0f (max %.0f%s)  engines %s%s%n", ship.getVelocity().length(), ship.getMaxSpeed(), ship.isEngineBoostActive() ? String.format(" +%.0f zero-flux boost", ship.getMutableStats().getZeroFluxSpeedBoost().getModifiedValue()) : "",
					engines, ship.getParentStation() == null ? "" : "  module of " + ship.getParentStation().getId());
			String sys = ship.getSystem() == null ? "none" : ship.getSystem().getId() + " " + ship.getSystem().getState() + " (used " + ((ShipSystem) ship.getSystem()).uses
					+ (ship.getSystem().getMaxAmmo() >= 0 ? ", charges " + ship.getSystem().getAmmo() + "/" + ship.getSystem().getMaxAmmo() : "")
					+ (ship.getSystem().isActive() ? String.format(", effect level %.2f: %s", ship.getSystem().getEffectLevel(), ((ShipSystem) ship.getSystem()).describe()) : "")
					+ (((ShipSystem) ship.getSystem()).script == null ? ", no stats script" : "") + (((ShipSystem) ship.getSystem()).ai != null ? ", AI " + ((ShipSystem) ship.getSystem()).ai.getClass().getSimpleName() : "") + ")";
			out.printf("  shield %s  system %s%s  AI %s%n", ship.getShield() == null ? "none" : ship.getShield().getType() + (ship.getShield().isOn() ? " on" : " off"), sys,
					ship.getPhaseCloak() == null ? "" : "  phase " + ship.getPhaseCloak().getId() + " " + ship.getPhaseCloak().getState() + " (used " + ((ShipSystem) ship.getPhaseCloak()).uses + ")", ship.getShipAI() == null ? "none" : ship.getShipAI().getClass().getName());
			List<String> ws = new ArrayList<>();
			for (WeaponAPI w : ship.getAllWeapons()) ws.add(w.getId() + (w.usesAmmo() ? " ammo " + w.getAmmo() + "/" + w.getMaxAmmo() : "") + (w.isDisabled() ? " disabled" : "")
					+ String.format(" (shots %d, hits %d, damage %.0f)", ((com.fs.starfarer.combat.systems.Weapon) w).shots, ((com.fs.starfarer.combat.systems.Weapon) w).hits, ((com.fs.starfarer.combat.systems.Weapon) w).damageDealt));
			out.println("  hull mods " + ship.getVariant().getHullMods() + " (with effect " + ship.getHullModEffects().keySet() + ")  weapons " + ws);
			String mods = statMods((ShipStats) ship.getMutableStats());
			out.println("  stat modifiers: " + (mods.isEmpty() ? "none" : mods));
			out.println("  listeners: " + names(((com.fs.starfarer.combat.systems.ListenerManager) ship.getListenerManager()).getAll()));
			out.println("  custom data: " + ship.getCustomData().keySet());
		}
	}

	static String statMods(ShipStats st) {
		StringBuilder sb = new StringBuilder();
		String[] last = {null};
		st.eachMod((n, mod) -> sb.append(n.equals(last[0]) ? ", " : "\n    " + (last[0] = n) + ": ").append(mod.source + " " + DynamicStats.show(mod)));
		return sb.toString();
	}
	static List<String> names(List<?> l) { List<String> r = new ArrayList<>(); for (Object o : l) r.add(o.getClass().getSimpleName()); return r; }
}
