// Part of the stand-in game (Starsector): the battle of a fleet encounter, fought in the combat engine as the game fights
// one from the campaign: the sector stays (isInCampaign()), the state is COMBAT. Each fleet's members (not mothballed) are
// deployed whole (CombatEngine.deployAll), each ship with a copy of its member's variant (slots the placeholder data
// leaves empty get the placeholder gun for the battle), captain and CR; the player pilots the flagship (no AI; no commands
// are given here), held back behind the line. The mod plugin picks the AI; the settings' combat plugins and UNGP's run
// (CombatEngine.startPlugins). The battle ends when a side has no ship left fighting, or after `seconds` (frames of 1/fps
// s): then the side with more fleet points still fighting holds the field and wins. Members whose ships were destroyed
// are lost and leave their fleets; every other deployed member keeps its ship's variant (what the mod changed on it in
// battle, less the guns lent) and the CR its ship ended with, less its deployment cost. Events print on the campaign's
// output as they happen, then each ship's end (and the stat modifiers it gained, with their values).
package com.fs.starfarer.combat;

import com.fs.starfarer.CampaignRun;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.campaign.CampaignUI;
import com.fs.starfarer.combat.systems.ShipStats;
import com.fs.starfarer.loading.Variant;
import com.fs.starfarer.util.DynamicStats;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CampaignBattle {
	public static final float SECONDS = 120f;
	public static float seconds = SECONDS, fps = 30f;
	public boolean playerWon;
	public final List<FleetMemberAPI> playerLost = new ArrayList<>(), otherLost = new ArrayList<>();

	public static CampaignBattle fight(CampaignFleetAPI player, CampaignFleetAPI other) {
		PrintStream out = CampaignUI.out;
		CombatEngine engine = new CombatEngine();
		engine.out = out;
		if (CampaignRun.plugin != null) engine.modPlugins.add(CampaignRun.plugin);
		CombatEngineAPI engineBefore = Global.getCombatEngine();
		GameState stateBefore = Global.getCurrentState();
		Global.setCombatEngine(engine);
		Global.setCurrentState(GameState.COMBAT);
		out.println("== battle: " + player.getName() + " (" + player.getFleetPoints() + " FP) against " + other.getName() + " (" + other.getFleetPoints() + " FP), at most " + Math.round(seconds) + " s");
		CampaignFleetAPI[] fleets = { player, other };
		Map<FleetMemberAPI, List<WeaponSlotAPI>> lent = new HashMap<>();
		Map<FleetMemberAPI, Float> cr = new HashMap<>();
		Map<ShipAPI, Set<String>> mods = new HashMap<>();
		for (int side = 0; side < 2; side++) {
			List<FleetMemberAPI> members = new ArrayList<>();
			for (FleetMemberAPI m : fleets[side].getFleetData().getMembersListCopy()) {
				if (m.isMothballed()) continue;
				Variant v = ((Variant) m.getVariant()).clone();
				lent.put(m, v.armEmptySlots());
				m.setVariant(v, false, true);
				cr.put(m, m.getRepairTracker().getCR());
				members.add(m);
			}
			engine.deployAll(FleetSide.values()[side], members, side == 0 ? -1000f : 1000f, true);
			for (FleetMemberAPI m : members) {
				ShipAPI s = engine.getFleetManager(FleetSide.values()[side]).getShipFor(m);
				s.setCurrentCR(cr.get(m));
				mods.put(s, mods(s, null));
			}
		}
		if (engine.getPlayerShip() != null) engine.getPlayerShip().getLocation().y -= 1500f; // the player's flagship holds back behind the line
		engine.startPlugins();
		String end = engine.fight(seconds, fps, () -> engine.alive(1) == 0 ? "the enemy has no ship left" : engine.alive(0) == 0 ? "the player has no ship left" : null);
		float[] fp = new float[2];
		for (ShipAPI s : engine.getShips()) if (!s.isHulk() && !s.isFighter() && s.getOriginalOwner() <= 1) fp[s.getOriginalOwner()] += s.getHullSpec().getFleetPoints();
		CampaignBattle b = new CampaignBattle();
		b.playerWon = end != null ? engine.alive(1) == 0 && engine.alive(0) > 0 : fp[0] > fp[1];
		out.printf(Locale.ROOT, "== battle over: %.2f s, %s; %s%n", engine.getTotalElapsedTime(false), end != null ? end : String.format(Locale.ROOT, "time is up, %.0f FP of the player's still fighting against %.0f", fp[0], fp[1]),
				b.playerWon ? "the player wins" : "the player loses");
		// the result back to the fleets: the destroyed lost, the others with their CR
		for (int side = 0; side < 2; side++) {
			CombatFleetManager manager = engine.getFleetManager(FleetSide.values()[side]);
			for (FleetMemberAPI m : manager.getDeployedCopy()) {
				ShipAPI s = manager.getShipFor(m);
				if (!cr.containsKey(m)) continue; // not the fleet's (a ship that joined in battle)
				for (WeaponSlotAPI w : lent.get(m)) s.getVariant().clearSlot(w.getId());
				m.setVariant(s.getVariant(), false, true);
				Set<String> gained = mods(s, mods.get(s));
				String state = s.isHulk() ? "destroyed, lost" : s.isExpired() ? "removed from battle" : String.format(Locale.ROOT, "hull %.0f%%", 100f * s.getHullLevel());
				if (s.isHulk()) { fleets[side].getFleetData().removeFleetMember(m); (side == 0 ? b.playerLost : b.otherLost).add(m); }
				else m.getRepairTracker().setCR(s.getCurrentCR() - m.getDeployCost());
				out.printf(Locale.ROOT, "  %s (%s%s) of %s: %s, CR %.2f -> %.2f in battle%s%s%n", m.getShipName(), m.getHullId(), ", captain " + CampaignRun.captain(m.getCaptain()),
						fleets[side].getName(), state, cr.get(m), s.getCurrentCR(), s.isHulk() ? "" : String.format(Locale.ROOT, " -> %.2f after", m.getRepairTracker().getCR()), gained.isEmpty() ? "" : "; stat modifiers gained in battle: " + gained);
			}
			fleets[side].getFleetData().ensureHasFlagship();
			fleets[side].forceSync();
		}
		Global.setCombatEngine(engineBefore);
		Global.setCurrentState(stateBefore);
		return b;
	}

	// a ship's stat modifiers, "source stat"; given those before, the ones it gained since, with their values
	static Set<String> mods(ShipAPI s, Set<String> before) {
		Set<String> r = new TreeSet<>();
		((ShipStats) s.getMutableStats()).eachMod((n, m) -> { if (before == null) r.add(m.source + " " + n); else if (!before.contains(m.source + " " + n)) r.add(m.source + " " + n + " " + DynamicStats.show(m)); });
		return r;
	}
}
