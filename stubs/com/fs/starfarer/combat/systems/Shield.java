// Part of the stand-in game (Starsector): a ship's shield. It unfolds to its arc when on, folds when off, faces the
// ship's facing (front) or the ship's target (omni), and takes hits within its active arc.
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.Ship;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class Shield implements ShieldAPI {
	private final Ship ship;
	private ShieldType type;
	private float arc, activeArc, facing, radius, fluxPerDamage, upkeep;
	private boolean on;
	public Color innerColor = Color.WHITE;

	public Shield(Ship ship, ShieldType type, float arc, float fluxPerDamage, float upkeep, float radius) {
		this.ship = ship; this.type = type; this.arc = arc; this.fluxPerDamage = fluxPerDamage; this.upkeep = upkeep; this.radius = radius; this.facing = ship.getFacing();
	}

	public ShieldType getType() { return type; }
	public void setType(ShieldType type) { this.type = type; if (type == ShieldType.NONE || type == ShieldType.PHASE) on = false; }
	public boolean isOn() { return on; }
	public boolean isOff() { return !on; }
	public void toggleOn() { if (type != ShieldType.NONE && type != ShieldType.PHASE && !ship.getFluxTracker().isOverloadedOrVenting() && !ship.isHulk()) on = true; }
	public void toggleOff() { on = false; }
	public float getArc() { return arc; }
	public void setArc(float arc) { this.arc = arc; }
	public float getActiveArc() { return activeArc; }
	public void setActiveArc(float activeArc) { this.activeArc = activeArc; }
	public float getFacing() { return facing; }
	public float getRadius() { return radius; }
	// the shield's center: the ship's location moved by the center offset (ship coordinates, turned with the facing)
	private float centerX, centerY;
	public void setCenter(float x, float y) { centerX = x; centerY = y; }
	public Vector2f getLocation() {
		if (centerX == 0f && centerY == 0f) return ship.getLocation();
		double a = Math.toRadians(ship.getFacing());
		return new Vector2f(ship.getLocation().x + (float) (centerX * Math.cos(a) - centerY * Math.sin(a)), ship.getLocation().y + (float) (centerX * Math.sin(a) + centerY * Math.cos(a)));
	}
	public boolean isWithinArc(Vector2f point) {
		if (!on || activeArc <= 0f) return false;
		if (activeArc >= 360f) return true;
		return Misc.getAngleDiff(facing, Misc.getAngleInDegrees(getLocation(), point)) <= activeArc / 2f;
	}
	public float getFluxPerPointOfDamage() { return fluxPerDamage * ship.getMutableStats().getShieldAbsorptionMult().getModifiedValue(); }
	public float getUpkeep() { return upkeep * ship.getMutableStats().getShieldUpkeepMult().getModifiedValue(); }
	public void setInnerColor(Color color) { innerColor = color; }

	public void advance(float amount) {
		float full = ship.getMutableStats().getShieldArcBonus().computeEffective(arc);
		float rate = 360f * ship.getMutableStats().getShieldUnfoldRateMult().getModifiedValue();
		activeArc = on ? Math.min(full, activeArc + rate * amount) : Math.max(0f, activeArc - rate * amount);
		if (type == ShieldType.FRONT || ship.getShipTarget() == null) facing = ship.getFacing();
		else {
			float want = Misc.getAngleInDegrees(ship.getLocation(), ship.getShipTarget().getLocation());
			float turn = 180f * ship.getMutableStats().getShieldTurnRateMult().getModifiedValue() * amount;
			float diff = ((want - facing) % 360f + 540f) % 360f - 180f;
			facing = Misc.normalizeAngle(facing + Math.max(-turn, Math.min(turn, diff)));
		}
	}
	public void forceFacing(float facing) { this.facing = Misc.normalizeAngle(facing); }
}
