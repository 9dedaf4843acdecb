// Part of the stand-in game (Starsector): a circular orbit (OrbitAPI): the entity goes round its focus once per period.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import org.lwjgl.util.vector.Vector2f;

public class CircularOrbit implements OrbitAPI {
	private final SectorEntityToken focus;
	private float angle;
	private final float radius, period;
	private final boolean pointingDown;
	private SectorEntityToken entity;

	public CircularOrbit(SectorEntityToken focus, float angle, float radius, float periodDays, boolean pointingDown) {
		this.focus = focus; this.angle = angle; this.radius = radius; this.period = periodDays; this.pointingDown = pointingDown;
	}
	public SectorEntityToken getFocus() { return focus; }
	public void setEntity(SectorEntityToken entity) { this.entity = entity; place(); }
	public float getOrbitalPeriod() { return period; }
	public float getAngle() { return angle; }
	public float getRadius() { return radius; }
	public void advance(float days) {
		if (period > 0) angle = (angle + 360f * days / period) % 360f;
		place();
	}
	private void place() {
		if (entity == null || focus == null) return;
		Vector2f f = focus.getLocation();
		double a = Math.toRadians(angle);
		entity.getLocation().set(f.x + (float) Math.cos(a) * radius, f.y + (float) Math.sin(a) * radius);
		if (pointingDown) entity.setFacing(angle + 180f);
	}
	public OrbitAPI makeCopy() { return new CircularOrbit(focus, angle, radius, period, pointingDown); }
}
