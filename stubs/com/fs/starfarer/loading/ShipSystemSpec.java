// Part of the stand-in game (Starsector): a ship system spec (a row of data/shipsystems/ship_systems.csv): its stats
// script and AI script classes, its timings (seconds), uses and flux cost.
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipSystemSpecAPI;

public class ShipSystemSpec implements ShipSystemSpecAPI {
	public final String id;
	public String name, statsScript, aiScript;
	public float chargeUp = 0.5f, active = 3f, chargeDown = 0.5f, cooldown = 10f, regen = 0f, fluxPerUse = 0f, fluxPerSecond = 0f;
	public int maxUses = -1;
	public boolean toggle, phaseCloak, runScriptWhileIdle;
	public float range = 1000f;
	public boolean dissipationAllowed = true, hardDissipationAllowed;

	public ShipSystemSpec(String id) { this.id = id; this.name = id; }
	public String getId() { return id; }
	public String getName() { return name; }
	public boolean isPhaseCloak() { return phaseCloak; }
	public float getRange(MutableShipStatsAPI stats) { return stats == null ? range : stats.getSystemRangeBonus().computeEffective(range); }
	public boolean isDissipationAllowed() { return dissipationAllowed; }
	public boolean isHardDissipationAllowed() { return hardDissipationAllowed; }
}
