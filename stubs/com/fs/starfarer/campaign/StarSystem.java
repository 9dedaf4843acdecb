// Part of the stand-in game (Starsector): a star system (StarSystemAPI): its star at the centre, its place in hyperspace
// (the hyperspace anchor) and the jump points that join it to hyperspace. Entered by the player once the player's fleet
// has been in it.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.JumpPointAPI.JumpDestination;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import java.awt.Color;

public class StarSystem extends BaseLocation implements StarSystemAPI {
	protected String baseName;
	protected PlanetAPI star;
	protected SectorEntityToken center;
	protected SectorEntityToken hyperspaceAnchor;
	protected boolean enteredByPlayer;
	protected Color lightColor = Color.WHITE;

	public StarSystem(String name) { super(name.toLowerCase().replace(' ', '_'), name); baseName = name; }

	public PlanetAPI initStar(String id, String type, float radius, float coronaSize) { return initStar(id, type, radius, location.x, location.y, coronaSize); }
	public PlanetAPI initStar(String id, String type, float radius, float hyperspaceLocationX, float hyperspaceLocationY, float coronaSize) {
		star = addPlanet(id, null, baseName, type, 0, radius, 0, 0);
		center = star;
		location.set(hyperspaceLocationX, hyperspaceLocationY);
		if (coronaSize > 0) addCorona(star, coronaSize, 0, 0, 1);
		ensureAnchor();
		return star;
	}
	public SectorEntityToken initNonStarCenter() {
		center = createToken(0, 0);
		addEntity(center);
		ensureAnchor();
		return center;
	}
	protected void ensureAnchor() {
		if (hyperspaceAnchor != null) return;
		LocationAPI hyper = Global.getSector().getHyperspace();
		JumpPoint anchor = new JumpPoint(id + "_anchor", baseName);
		anchor.setStarAnchor(true);
		anchor.removeTag("jump_point");
		hyper.addEntity(anchor);
		anchor.setLocation(location.x, location.y);
		if (center != null) anchor.addDestination(new JumpDestination(center, baseName));
		hyperspaceAnchor = anchor;
	}
	public PlanetAPI getStar() { return star; }
	public SectorEntityToken getCenter() { return center; }
	public SectorEntityToken getHyperspaceAnchor() { return hyperspaceAnchor; }
	/** one jump point at the system's edge and one beside its anchor in hyperspace, joined both ways */
	public void autogenerateHyperspaceJumpPoints(boolean generateEntrancesAtGasGiants, boolean generateFringeJumpPoint) {
		// Both flags are ignored in this stub, which always makes exactly one fringe jump point
		// and one hyperspace jump point, unlike Starsector, which adds jump points at gas giants
		// and the fringe jump point only when the matching flag is true.
		ensureAnchor();
		float edge = 2000f;
		for (SectorEntityToken e : entities) if (e != center && e.getOrbit() != null && e.getOrbit().getFocus() == center) edge = Math.max(edge, com.fs.starfarer.api.util.Misc.getDistance(e.getLocation(), center.getLocation()) + 1000f);
		JumpPoint inner = new JumpPoint(id + "_fringe_jump", baseName + " Fringe Jump-point");
		addEntity(inner);
		inner.setCircularOrbit(center, 45f, edge, edge / 20f);
		JumpPoint outer = new JumpPoint(id + "_hyper_jump", baseName + " Jump-point");
		Global.getSector().getHyperspace().addEntity(outer);
		outer.setLocation(location.x + 300f, location.y);
		inner.addDestination(new JumpDestination(outer, "hyperspace"));
		outer.addDestination(new JumpDestination(inner, baseName));
	}
	public void setLightColor(Color lightColor) { this.lightColor = lightColor; }
	public Color getLightColor() { return lightColor; }
	public String getBaseName() { return baseName; }
	public float getMaxRadiusInHyperspace() { return 500f; }
	public void advance(float amount) { super.advance(amount); if (isCurrentLocation()) enteredByPlayer = true; }
	public boolean isEnteredByPlayer() { return enteredByPlayer; }
	public void setEnteredByPlayer(boolean enteredByPlayer) { this.enteredByPlayer = enteredByPlayer; }
	public boolean hasPulsar() { return star != null && "star_neutron".equals(star.getTypeId()); }
	public boolean hasBlackHole() { return star != null && star.getTypeId() != null && star.getTypeId().startsWith("black_hole"); }
}
