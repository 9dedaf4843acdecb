// Part of the stand-in game (Starsector): a carrier's fighter wing in battle: its spec, the bay it flies from and its
// fighters (the ones still alive).
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import java.util.ArrayList;
import java.util.List;

public class FighterWing implements FighterWingAPI {
	public final FighterLaunchBay bay;
	public final FighterWingSpecAPI spec;
	public final List<ShipAPI> members = new ArrayList<>();

	public FighterWing(FighterLaunchBay bay, FighterWingSpecAPI spec) { this.bay = bay; this.spec = spec; }

	public String getWingId() { return spec.getId(); }
	public ShipAPI getSourceShip() { return bay.carrier; }
	public List<ShipAPI> getWingMembers() { members.removeIf(s -> !s.isAlive()); return new ArrayList<>(members); }
	public FighterLaunchBayAPI getSource() { return bay; }
	public FighterWingSpecAPI getSpec() { return spec; }
	public ShipAPI getLeader() { List<ShipAPI> l = getWingMembers(); return l.isEmpty() ? null : l.get(0); }
}
