// Part of the stand-in game (Starsector): a location (LocationAPI): the entities in it, its scripts, tags and memory.
// As time passes each entity advances (orbits move, fleets follow their assignments) and the scripts run. The player's
// fleet added here from another location changes the current location (Sector.reportCurrentLocationChanged).
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AsteroidAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.FleetStubAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.NascentGravityWellAPI;
import com.fs.starfarer.api.campaign.ParticleControllerAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.RingBandAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpawnPointPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.procgen.Constellation;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain.RingParams;
import com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin;
import com.fs.starfarer.api.util.ColorShifterAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BaseLocation implements LocationAPI {
	/** a terrain (asteroid belt, ring, corona, ...): an entity holding its type and plugin */
	public static class Terrain extends CampaignEntity implements CampaignTerrainAPI, RingBandAPI, AsteroidAPI {
		protected final String type;
		protected final Object plugin;
		public Terrain(String type, String name, Object plugin) { super(null, name); this.type = type; this.plugin = plugin; tags.add("terrain"); }
		public String getType() { return type; }
		public Object getPlugin() { return plugin; }
	}

	protected String id;
	protected String name;
	protected final Vector2f location = new Vector2f();
	protected final List<SectorEntityToken> entities = new ArrayList<>();
	protected final List<EveryFrameScript> scripts = new ArrayList<>();
	protected final List<FleetStubAPI> fleetStubs = new ArrayList<>();
	protected final LinkedHashSet<String> tags = new LinkedHashSet<>();
	protected final Memory memory = new Memory();
	protected final Map<String, Object> persistentData = new LinkedHashMap<>();
	protected String backgroundTextureFilename;
	protected long lastPlayerVisitTimestamp;
	protected Constellation constellation;

	public BaseLocation(String id, String name) { this.id = id; this.name = name; }

	public void advance(float amount) {
		for (SectorEntityToken e : new ArrayList<>(entities)) if (e.getContainingLocation() == this || e.getContainingLocation() == null) e.advance(amount);
		float days = Global.getSector().getClock().convertToDays(amount);
		memory.advance(days);
		Sector.runScripts(scripts, amount);
		if (isCurrentLocation()) lastPlayerVisitTimestamp = Global.getSector().getClock().getTimestamp();
	}

	public String getId() { return id; }
	public boolean activeThisFrame() { return true; }
	public String getBackgroundTextureFilename() { return backgroundTextureFilename; }
	public void setBackgroundTextureFilename(String f) { backgroundTextureFilename = f; }
	@Deprecated public void addSpawnPoint(SpawnPointPlugin point) {}
	@Deprecated public void removeSpawnPoint(SpawnPointPlugin point) {}
	@Deprecated public List<SpawnPointPlugin> getSpawnPoints() { return new ArrayList<>(); }
	public void spawnFleet(SectorEntityToken anchor, float xOffset, float yOffset, CampaignFleetAPI fleet) {
		addEntity(fleet);
		fleet.setLocation(anchor.getLocation().x + xOffset, anchor.getLocation().y + yOffset);
	}
	public SectorEntityToken createToken(float x, float y) { CampaignEntity t = new CampaignEntity(null, null); t.setLocation(x, y); t.setContainingLocation(this); return t; }
	public SectorEntityToken createToken(Vector2f loc) { return createToken(loc.x, loc.y); }
	public void addEntity(SectorEntityToken entity) {
		LocationAPI prev = entity.getContainingLocation();
		if (!entities.contains(entity)) entities.add(entity);
		entity.setContainingLocation(this);
		if (prev != null && prev != this && Global.getSector() instanceof Sector s && entity == s.getPlayerFleet()) s.reportCurrentLocationChanged(prev, this);
		if (entity instanceof com.fs.starfarer.campaign.fleet.CampaignFleet f && !f.spawnReported && !f.isPlayerFleet() && Global.getSector() != null) {
			f.spawnReported = true;
			for (var l : Global.getSector().getAllListeners()) l.reportFleetSpawned(f);
		}
	}
	public void removeEntity(SectorEntityToken entity) { entities.remove(entity); }
	public PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius, float orbitRadius, float orbitDays) {
		Planet p = new Planet(id, name, type, radius);
		addEntity(p);
		if (focus != null) p.setCircularOrbit(focus, angle, orbitRadius, orbitDays);
		return p;
	}
	public SectorEntityToken addAsteroidBelt(SectorEntityToken focus, int numAsteroids, float orbitRadius, float width, float minOrbitDays, float maxOrbitDays) { return addAsteroidBelt(focus, numAsteroids, orbitRadius, width, minOrbitDays, maxOrbitDays, "asteroid_belt", null); }
	// Makes one ring terrain in this stub and ignores numAsteroids, while the game also places
	// that many asteroid entities orbiting the focus.
	public SectorEntityToken addAsteroidBelt(SectorEntityToken focus, int numAsteroids, float orbitRadius, float width, float minOrbitDays, float maxOrbitDays, String terrainId, String optionalName) {
		return addRing(terrainId, optionalName, focus, width, orbitRadius, (minOrbitDays + maxOrbitDays) / 2f);
	}
	// Makes a single ring terrain in this stub and ignores num, the sizes and the spins, while the
	// game adds that many pieces of junk as entities orbiting the focus.
	public void addOrbitalJunk(SectorEntityToken focus, String junkType, int num, float minSize, float maxSize, float orbitRadius, float width, float minOrbitDays, float maxOrbitDays, float minSpin, float maxSpin) {
		addRing(junkType, null, focus, width, orbitRadius, (minOrbitDays + maxOrbitDays) / 2f);
	}
	public RingBandAPI addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays) {
		return addRing("ring", null, focus, bandWidthInEngine, middleRadius, orbitDays);
	}
	public SectorEntityToken addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays, String terrainId, String optionalName) {
		return addRing(terrainId, optionalName, focus, bandWidthInEngine, middleRadius, orbitDays);
	}
	private Terrain addRing(String type, String name, SectorEntityToken focus, float width, float middleRadius, float orbitDays) {
		Terrain t = new Terrain(type, name, new RingParams(width, middleRadius, focus, name));
		addEntity(t);
		if (focus != null) t.setCircularOrbit(focus, 0f, 0f, orbitDays);
		return t;
	}
	public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId) { return addCustomEntity(id, name, type, factionId, -1f, -1f, -1f, null); }
	public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId, float radius, float spriteWidth, float spriteHeight) { return addCustomEntity(id, name, type, factionId, radius, spriteWidth, spriteHeight, null); }
	public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId, Object pluginParams) { return addCustomEntity(id, name, type, factionId, -1f, -1f, -1f, pluginParams); }
	public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId, float radius, float spriteWidth, float spriteHeight, Object pluginParams) {
		CustomCampaignEntity e = new CustomCampaignEntity(id, name, type, factionId, radius, spriteWidth, spriteHeight, null, pluginParams);
		if ("stable_location".equals(type) || "nav_buoy".equals(type) || "sensor_array".equals(type) || "comm_relay".equals(type)) e.addTag("objective");
		if (type != null) e.addTag(type.contains("gate") ? "gate" : type);
		addEntity(e);
		return e;
	}
	public SectorEntityToken addTerrain(String terrainId, Object param) { Terrain t = new Terrain(terrainId, null, param); addEntity(t); return t; }
	public List getEntities(Class c) { List r = new ArrayList(); for (SectorEntityToken e : entities) if (c.isInstance(e)) r.add(e); return r; }
	public List<SectorEntityToken> getEntitiesWithTag(String tag) { List<SectorEntityToken> r = new ArrayList<>(); for (SectorEntityToken e : entities) if (e.hasTag(tag)) r.add(e); return r; }
	public List<CampaignFleetAPI> getFleets() { return getEntities(CampaignFleetAPI.class); }
	public List<PlanetAPI> getPlanets() { return getEntities(PlanetAPI.class); }
	@Deprecated public List<SectorEntityToken> getOrbitalStations() { return getEntitiesWithTag("station"); }
	public List<SectorEntityToken> getAsteroids() { return getEntitiesWithTag("asteroid"); }
	@Deprecated public SectorEntityToken getEntityByName(String name) { for (SectorEntityToken e : entities) if (name.equals(e.getName())) return e; return null; }
	public SectorEntityToken getEntityById(String id) { for (SectorEntityToken e : entities) if (id.equals(e.getId())) return e; return null; }
	public Vector2f getLocation() { return location; }
	public boolean isHyperspace() { return false; }
	public void addScript(EveryFrameScript script) { scripts.add(script); }
	public void removeScriptsOfClass(Class c) { scripts.removeIf(c::isInstance); }
	public void removeScript(EveryFrameScript script) { scripts.remove(script); }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public List<SectorEntityToken> getAllEntities() { return new ArrayList<>(entities); }
	public SectorEntityToken addCorona(SectorEntityToken star, float extraRadius, float windBurnLevel, float flareProbability, float crLossMult) { return addCorona(star, "corona", extraRadius, windBurnLevel, flareProbability, crLossMult); }
	public SectorEntityToken addCorona(SectorEntityToken star, String terrainType, float extraRadius, float windBurnLevel, float flareProbability, float crLossMult) {
		Terrain t = new Terrain(terrainType, star.getName() + " Corona", new StarCoronaTerrainPlugin(new RingParams(extraRadius, star.getRadius() + extraRadius / 2f, star, null)));
		addEntity(t);
		t.setCircularOrbit(star, 0f, 0f, 100f);
		return t;
	}
	public List<CampaignTerrainAPI> getTerrainCopy() { return getEntities(CampaignTerrainAPI.class); }
	public Map<String, Object> getPersistentData() { return persistentData; }
	public AsteroidAPI addAsteroid(float radius) { Terrain a = new Terrain("asteroid", "Asteroid", null); a.setRadius(radius); a.addTag("asteroid"); addEntity(a); return a; }
	public void setBackgroundOffset(float x, float y) {}
	public SectorEntityToken addRadioChatter(SectorEntityToken entity, float extraRadius) { Terrain t = new Terrain("radio_chatter", null, null); addEntity(t); t.setCircularOrbit(entity, 0, 0, 100); return t; }
	public void updateAllOrbits() { for (SectorEntityToken e : entities) if (e.getOrbit() != null) e.getOrbit().advance(0f); }
	public boolean isNebula() { return hasTag("nebula"); }
	public String getNameWithLowercaseType() { return isHyperspace() ? name : name + " star system"; }
	public List<FleetStubAPI> getFleetStubs() { return fleetStubs; }
	public void removeFleetStub(FleetStubAPI stub) { fleetStubs.remove(stub); }
	public void addFleetStub(FleetStubAPI stub) { fleetStubs.add(stub); }
	public Constellation getConstellation() { return constellation; }
	public boolean isInConstellation() { return constellation != null; }
	public String getNameWithTypeIfNebula() { return isNebula() ? name + " Nebula" : name; }
	public Collection<String> getTags() { return tags; }
	public boolean hasTag(String tag) { return tags.contains(tag); }
	public void addTag(String tag) { tags.add(tag); }
	public void removeTag(String tag) { tags.remove(tag); }
	public void clearTags() { tags.clear(); }
	public List<SectorEntityToken> getJumpPoints() { return getEntities(JumpPointAPI.class); }
	public long getLastPlayerVisitTimestamp() { return lastPlayerVisitTimestamp; }
	public float getDaysSinceLastPlayerVisit() { return Global.getSector().getClock().getElapsedDaysSince(lastPlayerVisitTimestamp); }
	public List<CustomCampaignEntityAPI> getCustomEntitiesWithTag(String tag) { List<CustomCampaignEntityAPI> r = new ArrayList<>(); for (CustomCampaignEntityAPI e : getCustomEntities()) if (e.hasTag(tag)) r.add(e); return r; }
	public List<EveryFrameScript> getScripts() { return scripts; }
	// Does nothing in this stub, while the game adds a hit particle to the location.
	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {}
	public void renderingLayersUpdated(SectorEntityToken entity) {}
	public MemoryAPI getMemoryWithoutUpdate() { return memory; }
	// Adds nothing and gives null in this stub, while the game adds the particle and returns its
	// controller.
	public ParticleControllerAPI addParticle(Vector2f loc, Vector2f vel, float size, float brightness, float rampUp, float duration, Color color) { return null; }
	public String getNameWithNoType() { return name; }
	public boolean isCurrentLocation() { return Global.getSector() != null && Global.getSector().getCurrentLocation() == this; }
	public String getNameWithLowercaseTypeShort() { return isHyperspace() ? name : name + " system"; }
	public String getNameWithTypeShort() { return isHyperspace() ? name : name + " System"; }
	public List<NascentGravityWellAPI> getGravityWells() { return getEntities(NascentGravityWellAPI.class); }
	public List<CustomCampaignEntityAPI> getCustomEntities() { return getEntities(CustomCampaignEntityAPI.class); }
	public ColorShifterAPI getBackgroundColorShifter() { return null; }
	public ColorShifterAPI getBackgroundParticleColorShifter() { return null; }
	public boolean isDeepSpace() { return hasTag("deep_space"); }
	public String toString() { return getClass().getSimpleName() + "[" + name + "]"; }
}
