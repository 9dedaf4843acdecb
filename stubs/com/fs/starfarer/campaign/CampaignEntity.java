// Part of the stand-in game (Starsector): an entity in a location (SectorEntityToken): position, orbit, faction, tags,
// memory and market. Its orbit moves it as days pass.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.CustomEntitySpecAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import org.lwjgl.util.vector.Vector2f;

/**
 * Holds an entity's position, orbit, faction id, tags, memory and custom data in plain fields;
 * advance turns real seconds into days through the sector clock (or takes them as days when no
 * sector exists) and passes those days to the orbit and to memory.
 */
public class CampaignEntity implements SectorEntityToken {
	protected String id;
	protected String name;
	protected final Vector2f location = new Vector2f();
	protected float facing;
	protected float radius;
	protected LocationAPI containingLocation;
	protected OrbitAPI orbit;
	protected boolean fixed;
	protected MarketAPI market;
	protected String factionId = "neutral";
	protected final LinkedHashSet<String> tags = new LinkedHashSet<>();
	protected final Memory memory = new Memory();
	protected final Map<String, Object> customData = new LinkedHashMap<>();
	protected boolean expired;
	protected Boolean discoverable;
	protected Float sensorProfile;
	protected String customDescriptionId;

	public CampaignEntity(String id, String name) {
		this.id = id == null ? "entity_" + UUID.randomUUID().toString().substring(0, 8) : id;
		this.name = name;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getFullName() { return name; }
	public Vector2f getLocation() { return location; }
	public void setLocation(float x, float y) { location.set(x, y); }
	public void setFixedLocation(float x, float y) { orbit = null; fixed = true; location.set(x, y); }
	public float getFacing() { return facing; }
	public void setFacing(float facing) { this.facing = facing; }
	public float getRadius() { return radius; }
	public void setRadius(float radius) { this.radius = radius; }
	public LocationAPI getContainingLocation() { return containingLocation; }
	public void setContainingLocation(LocationAPI location) { this.containingLocation = location; }
	public StarSystemAPI getStarSystem() { return containingLocation instanceof StarSystemAPI s ? s : null; }
	public boolean isInHyperspace() { return containingLocation != null && containingLocation.isHyperspace(); }
	public boolean isInCurrentLocation() { return containingLocation != null && Global.getSector() != null && containingLocation == Global.getSector().getCurrentLocation(); }
	public OrbitAPI getOrbit() { return orbit; }
	public void setOrbit(OrbitAPI orbit) { this.orbit = orbit; if (orbit != null) orbit.setEntity(this); }
	public SectorEntityToken getOrbitFocus() { return orbit == null ? null : orbit.getFocus(); }
	public void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) { setOrbit(new CircularOrbit(focus, angle, orbitRadius, orbitDays, false)); }
	public void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) { setOrbit(new CircularOrbit(focus, angle, orbitRadius, orbitDays, true)); }
	/**
	 * The spin range is ignored in this stub, so the entity gets a plain circular orbit and does
	 * not spin, unlike Starsector, where this call also spins the entity.
	 */
	public void setCircularOrbitWithSpin(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays, float minSpin, float maxSpin) { setCircularOrbit(focus, angle, orbitRadius, orbitDays); }
	/** amount: real seconds of this frame */
	public void advance(float amount) {
		float days = Global.getSector() == null ? amount : Global.getSector().getClock().convertToDays(amount);
		if (orbit != null) orbit.advance(days);
		memory.advance(days);
	}
	public MarketAPI getMarket() { return market; }
	public void setMarket(MarketAPI market) { this.market = market; }
	public FactionAPI getFaction() { return Global.getSector() == null ? null : Global.getSector().getFaction(factionId); }
	public String getFactionId() { return factionId; }
	public void setFaction(String factionId) { this.factionId = factionId; }
	public Collection<String> getTags() { return tags; }
	public boolean hasTag(String tag) { return tags.contains(tag); }
	public void addTag(String tag) { tags.add(tag); }
	public void removeTag(String tag) { tags.remove(tag); }
	public MemoryAPI getMemoryWithoutUpdate() { return memory; }
	public MemoryAPI getMemory() { return memory; }
	public Map<String, Object> getCustomData() { return customData; }
	public boolean isAlive() { return !expired; }
	public boolean isExpired() { return expired; }
	public void setExpired(boolean expired) { this.expired = expired; }
	public boolean isDiscoverable() { return discoverable != null && discoverable; }
	public void setDiscoverable(Boolean discoverable) { this.discoverable = discoverable; }
	public CustomEntitySpecAPI getCustomEntitySpec() { return null; }
	public String getCustomEntityType() { return null; }
	public CustomCampaignEntityPlugin getCustomPlugin() { return null; }
	public boolean isPlayerFleet() { return false; }
	public float getSensorProfile() { return sensorProfile == null ? radius : sensorProfile; }
	public void setSensorProfile(Float profile) { sensorProfile = profile; }
	public String getCustomDescriptionId() { return customDescriptionId; }
	public void setCustomDescriptionId(String id) { customDescriptionId = id; }
	/**
	 * Empty body in this stub, so the image is not stored, unlike Starsector, where it sets the
	 * picture shown when interacting with the entity.
	 */
	public void setInteractionImage(String category, String key) {}
	public String toString() { return getClass().getSimpleName() + "[" + id + (name == null ? "" : " " + name) + "]"; }
}
