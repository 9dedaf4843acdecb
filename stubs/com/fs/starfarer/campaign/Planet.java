// Part of the stand-in game (Starsector): a planet or star (PlanetAPI). Its kind comes from its type id; a planet that
// is not a star carries a market of its conditions (planet-condition market) until colonised.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.PlanetSpecAPI;
import com.fs.starfarer.campaign.econ.Market;
import java.awt.Color;
import org.lwjgl.util.vector.Vector3f;

public class Planet extends CampaignEntity implements PlanetAPI {
	protected String typeId;

	public Planet(String id, String name, String typeId, float radius) {
		super(id, name);
		this.typeId = typeId;
		this.radius = radius;
		if (!isStar()) {
			Market m = new Market(getId() + "_conditions", name, 0, null);
			m.setPlanetConditionMarketOnly(true);
			m.setPrimaryEntity(this);
			market = m;
		}
	}
	public String getTypeId() { return typeId; }
	public PlanetSpecAPI getSpec() {
		final String t = typeId;
		return new PlanetSpecAPI() {
			public String getPlanetType() { return t; }
			public String getName() { return t.replace('_', ' '); }
			public String getAOrAn() { return "aeiou".indexOf(Character.toLowerCase(t.charAt(0))) >= 0 ? "an " : "a "; }
			public boolean isStar() { return Planet.this.isStar(); }
			public boolean isGasGiant() { return Planet.this.isGasGiant(); }
		};
	}
	public boolean isStar() { return typeId != null && (typeId.startsWith("star_") || typeId.startsWith("black_hole")); }
	public boolean isNormalStar() { return isStar() && !typeId.startsWith("black_hole") && !typeId.equals("star_neutron"); }
	public boolean isGasGiant() { return typeId != null && (typeId.startsWith("gas_giant") || typeId.startsWith("ice_giant")); }
	public boolean isMoon() { return getOrbitFocus() instanceof PlanetAPI p && !p.isStar(); }
	public boolean hasCondition(String id) { return market != null && market.hasCondition(id); }
	public void setRadius(float radius) { this.radius = radius; }
	/**
	 * This does nothing in this stub, unlike the game, where it sets a second light source used
	 * when drawing the planet.
	 */
	public void setSecondLight(Vector3f loc, Color color) {}
}
