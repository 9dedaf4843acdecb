/*
 * Forwards each LocationAPI call unchanged to the location given to the constructor and returns
 * that location's results exactly as they come back. Equality and hashing are also taken from that
 * wrapped location. The only state is that one reference, so every read and every write reaches
 * the wrapped location directly. A subclass can override chosen methods and reach the wrapped
 * object through the protected field, inheriting plain forwarding for everything else.
 */
package data.scripts.world.util;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.AsteroidAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.FleetStubAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.NascentGravityWellAPI;
import com.fs.starfarer.api.campaign.ParticleControllerAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.RingBandAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpawnPointPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.procgen.Constellation;
import com.fs.starfarer.api.util.ColorShifterAPI;

import java.awt.Color;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * Because the class is not abstract and implements LocationAPI, it must supply every interface
 * method; each one shown here is a single delegating call with no checks or conversions.
 */
public class Jc_LocationWrapper implements LocationAPI {
	/**
	 * The wrapped location that every method calls. Nothing in this class reassigns it after
	 * construction. The constructor does not check for null, so a null core fails with a
	 * NullPointerException on the first forwarded call, including equals and hashCode.
	 */
	protected LocationAPI core;
	/**
	 * Only the reference is stored, so changes made through the core elsewhere are seen through
	 * this wrapper too.
	 */
	public Jc_LocationWrapper(LocationAPI core){
		this.core=core;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Identity shortcut, so comparing a wrapper with itself never touches the core.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison rather than instanceof means a subclass never equals a plain
		// wrapper or another subclass, even around the same core. This keeps equals symmetric, and
		// a wrapper never equals the raw core it holds.
		if (getClass() != obj.getClass())
			return false;
		Jc_LocationWrapper other = (Jc_LocationWrapper) obj;
		// Two distinct wrappers built around the same location compare equal here, so they count
		// as one key in a HashMap or HashSet.
		return core.equals(other.core);
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashing the core matches equals above: wrappers that are equal have equal cores and so
		// equal hash codes.
		return core.hashCode();
	}
	// LocationAPI.getId()
	@Override
	public String getId() {
		// The wrapper reports the core's id, not an id of its own, so lookups by id treat the two
		// as the same location.
		return core.getId();
	}
	// LocationAPI.activeThisFrame()
	@Override
	public boolean activeThisFrame() {
		return core.activeThisFrame();
	}
	// LocationAPI.getBackgroundTextureFilename()
	@Override
	public String getBackgroundTextureFilename() {
		return core.getBackgroundTextureFilename();
	}
	// LocationAPI.setBackgroundTextureFilename(String)
	@Override
	public void setBackgroundTextureFilename(String backgroundTextureFilename) {
		// The wrapper keeps no copy of the filename, so the new value is seen by every holder of
		// the core.
		core.setBackgroundTextureFilename(backgroundTextureFilename);
	}
	// LocationAPI.addSpawnPoint(SpawnPointPlugin)
	@Override
	@Deprecated
	public void addSpawnPoint(SpawnPointPlugin point) {
		// Deprecated in the interface, but still forwarded so callers of the old spawn point API
		// keep reaching the core.
		core.addSpawnPoint(point);
	}
	// LocationAPI.removeSpawnPoint(SpawnPointPlugin)
	@Override
	@Deprecated
	public void removeSpawnPoint(SpawnPointPlugin point) {
		core.removeSpawnPoint(point);
	}
	// LocationAPI.getSpawnPoints()
	@Override
	@Deprecated
	public List<SpawnPointPlugin> getSpawnPoints() {
		// The list object comes straight from the core; this class neither copies nor wraps it.
		return core.getSpawnPoints();
	}
	// LocationAPI.spawnFleet(SectorEntityToken, float, float, CampaignFleetAPI)
	@Override
	public void spawnFleet(SectorEntityToken anchor, float xOffset,
			float yOffset, CampaignFleetAPI fleet) {
		// The anchor and offsets pass through untouched, so the fleet is placed relative to the
		// anchor exactly as the core decides.
		core.spawnFleet(anchor, xOffset, yOffset, fleet);
	}
	// LocationAPI.createToken(float, float)
	@Override
	public SectorEntityToken createToken(float x, float y) {
		// The token is created by the core and belongs to it, not to the wrapper.
		return core.createToken(x,y);
	}
	// LocationAPI.createToken(Vector2f)
	@Override
	public SectorEntityToken createToken(Vector2f loc) {
		return core.createToken(loc);
	}
	// LocationAPI.addEntity(SectorEntityToken)
	@Override
	public void addEntity(SectorEntityToken entity) {
		// The entity goes into the wrapped location; the wrapper itself holds no entity
		// collection.
		core.addEntity(entity);
	}
	// LocationAPI.removeEntity(SectorEntityToken)
	@Override
	public void removeEntity(SectorEntityToken entity) {
		core.removeEntity(entity);
	}
	// LocationAPI.addPlanet(String, SectorEntityToken, String, String, float, float, float, float)
	@Override
	public PlanetAPI addPlanet(String id, SectorEntityToken focus, String name,
			String type, float angle, float radius, float orbitRadius,
			float orbitDays) {
		// Arguments keep the interface order: angle, body radius, orbit radius, then orbit days.
		// Swapping any of the float arguments would still compile but would place the planet
		// wrongly.
		return core.addPlanet(id, focus, name, type, angle, radius, orbitRadius, orbitDays);
	}
	// LocationAPI.addAsteroidBelt(SectorEntityToken, int, float, float, float, float)
	@Override
	public SectorEntityToken addAsteroidBelt(SectorEntityToken focus,
			int numAsteroids, float orbitRadius, float width,
			float minOrbitDays, float maxOrbitDays) {
		// The short overload reaches the core's own short overload, so any default terrain or
		// naming is the core's choice.
		return core.addAsteroidBelt(focus, numAsteroids, orbitRadius, width, minOrbitDays, maxOrbitDays);
	}
	// LocationAPI.addAsteroidBelt(SectorEntityToken, int, float, float, float, float, String, String)
	@Override
	public SectorEntityToken addAsteroidBelt(SectorEntityToken focus,
			int numAsteroids, float orbitRadius, float width,
			float minOrbitDays, float maxOrbitDays, String terrainId,
			String optionalName) {
		// Terrain id and optional name are passed through as given, null included.
		return core.addAsteroidBelt(focus, numAsteroids, orbitRadius, width, minOrbitDays, maxOrbitDays,terrainId,optionalName);
	}
	// LocationAPI.addOrbitalJunk(SectorEntityToken, String, int, float, float, float, float, float, float, float, float)
	@Override
	public void addOrbitalJunk(SectorEntityToken focus, String junkType,
			int num, float minSize, float maxSize, float orbitRadius,
			float width, float minOrbitDays, float maxOrbitDays, float minSpin,
			float maxSpin) {
		core.addOrbitalJunk(focus, junkType, num, minSize, maxSize, orbitRadius, width, minOrbitDays, maxOrbitDays, minSpin, maxSpin);
	}
	// LocationAPI.addRingBand(SectorEntityToken, String, String, float, int, Color, float, float, float)
	@Override
	public RingBandAPI addRingBand(SectorEntityToken focus, String category,
			String key, float bandWidthInTexture, int bandIndex, Color color,
			float bandWidthInEngine, float middleRadius, float orbitDays) {
		// This overload returns a RingBandAPI, while the terrain overload below returns a
		// SectorEntityToken; each returns the core's object of that type.
		return core.addRingBand(focus, category, key, bandWidthInTexture, bandIndex, color, bandWidthInEngine, middleRadius, orbitDays);
	}
	// LocationAPI.addRingBand(SectorEntityToken, String, String, float, int, Color, float, float, float, String, String)
	@Override
	public SectorEntityToken addRingBand(SectorEntityToken focus,
			String category, String key, float bandWidthInTexture,
			int bandIndex, Color color, float bandWidthInEngine,
			float middleRadius, float orbitDays, String terrainId,
			String optionalName) {
		return core.addRingBand(focus, category, key, bandWidthInTexture, bandIndex, color, bandWidthInEngine, middleRadius, orbitDays, terrainId, optionalName);
	}
	// LocationAPI.addCustomEntity(String, String, String, String)
	@Override
	public CustomCampaignEntityAPI addCustomEntity(String id, String name,
			String type, String factionId) {
		return core.addCustomEntity(id, name, type, factionId);
	}
	// LocationAPI.addCustomEntity(String, String, String, String, float, float, float)
	@Override
	public CustomCampaignEntityAPI addCustomEntity(String id, String name,
			String type, String factionId, float radius, float spriteWidth,
			float spriteHeight) {
		return core.addCustomEntity(id, name, type, factionId, radius, spriteWidth, spriteHeight);
	}
	// LocationAPI.addTerrain(String, Object)
	@Override
	public SectorEntityToken addTerrain(String terrainId, Object param) {
		// The param object is passed through without inspection, so its expected type depends
		// entirely on the terrain id.
		return core.addTerrain(terrainId, param);
	}
	// LocationAPI.getEntities(Class)
	@SuppressWarnings("rawtypes")
	@Override
	public List getEntities(Class implementedClassOrInterface) {
		// The raw Class parameter and the raw List result mirror the interface signature. The
		// annotation only silences raw-type warnings, so callers still have to cast the elements
		// themselves.
		return core.getEntities(implementedClassOrInterface);
	}
	// LocationAPI.getEntitiesWithTag(String)
	@Override
	public List<SectorEntityToken> getEntitiesWithTag(String tag) {
		return core.getEntitiesWithTag(tag);
	}
	// LocationAPI.getFleets()
	@Override
	public List<CampaignFleetAPI> getFleets() {
		return core.getFleets();
	}
	// LocationAPI.getPlanets()
	@Override
	public List<PlanetAPI> getPlanets() {
		return core.getPlanets();
	}
	// LocationAPI.getOrbitalStations()
	@Override
	@Deprecated
	public List<SectorEntityToken> getOrbitalStations() {
		// Deprecated pass-through, kept so that old callers still get the core's answer.
		return core.getOrbitalStations();
	}
	// LocationAPI.getAsteroids()
	@Override
	public List<SectorEntityToken> getAsteroids() {
		return core.getAsteroids();
	}
	// LocationAPI.getEntityByName(String)
	@Override
	@Deprecated
	public SectorEntityToken getEntityByName(String name) {
		return core.getEntityByName(name);
	}
	// LocationAPI.getEntityById(String)
	@Override
	public SectorEntityToken getEntityById(String id) {
		// Returns whatever the core finds for the id, including null when the core returns null.
		return core.getEntityById(id);
	}
	// LocationAPI.getLocation()
	@Override
	public Vector2f getLocation() {
		// The vector is returned as the core gives it and is not copied here.
		return core.getLocation();
	}
	// LocationAPI.isHyperspace()
	@Override
	public boolean isHyperspace() {
		return core.isHyperspace();
	}
	// LocationAPI.addScript(EveryFrameScript)
	@Override
	public void addScript(EveryFrameScript script) {
		// The script is registered on the wrapped location; getScripts and the remove methods
		// below query and change the same place.
		core.addScript(script);
	}
	// LocationAPI.removeScriptsOfClass(Class)
	@SuppressWarnings("rawtypes")
	@Override
	public void removeScriptsOfClass(Class c) {
		// Raw Class for the same reason as getEntities; the removal is done by class inside the
		// core.
		core.removeScriptsOfClass(c);
	}
	// LocationAPI.removeScript(EveryFrameScript)
	@Override
	public void removeScript(EveryFrameScript script) {
		core.removeScript(script);
	}
	// LocationAPI.getName()
	@Override
	public String getName() {
		return core.getName();
	}
	// LocationAPI.setName(String)
	@Override
	public void setName(String name) {
		core.setName(name);
	}
	// LocationAPI.getAllEntities()
	@Override
	public List<SectorEntityToken> getAllEntities() {
		return core.getAllEntities();
	}
	// LocationAPI.addCorona(SectorEntityToken, float, float, float, float)
	@Override
	public SectorEntityToken addCorona(SectorEntityToken star, float extraRadius, float windBurnLevel, float flareProbability, float crLossMult) {
		return core.addCorona(star, extraRadius, windBurnLevel, flareProbability, crLossMult);
	}
	// LocationAPI.addCorona(SectorEntityToken, String, float, float, float, float)
	@Override
	public SectorEntityToken addCorona(SectorEntityToken star, String terrainType, float extraRadius, float windBurnLevel, float flareProbability, float crLossMult) {
		return core.addCorona(star, terrainType, extraRadius, windBurnLevel, flareProbability, crLossMult);
	}
	// LocationAPI.getTerrainCopy()
	@Override
	public List<CampaignTerrainAPI> getTerrainCopy() {
		// Passed through as is; any copying implied by the name is done by the core, not by this
		// wrapper.
		return core.getTerrainCopy();
	}
	// LocationAPI.getPersistentData()
	@Override
	public Map<String, Object> getPersistentData() {
		// The same map the core returns, so entries written through the wrapper land in the core's
		// persistent data.
		return core.getPersistentData();
	}
	// LocationAPI.addAsteroid(float)
	@Override
	public AsteroidAPI addAsteroid(float radius) {
		return core.addAsteroid(radius);
	}
	// LocationAPI.setBackgroundOffset(float, float)
	@Override
	public void setBackgroundOffset(float x, float y) {
		core.setBackgroundOffset(x, y);
	}
	// LocationAPI.addRadioChatter(SectorEntityToken, float)
	@Override
	public SectorEntityToken addRadioChatter(SectorEntityToken entity, float extraRadius) {
		return core.addRadioChatter(entity, extraRadius);
	}
	// LocationAPI.updateAllOrbits()
	@Override
	public void updateAllOrbits() {
		// Orbit recalculation runs on the core's entities; the wrapper has no orbits of its own.
		core.updateAllOrbits();
	}
	// LocationAPI.isNebula()
	@Override
	public boolean isNebula() {
		return core.isNebula();
	}
	// LocationAPI.getNameWithLowercaseType()
	@Override
	public String getNameWithLowercaseType() {
		return core.getNameWithLowercaseType();
	}
	// LocationAPI.getFleetStubs()
	@Override
	public List<FleetStubAPI> getFleetStubs() {
		return core.getFleetStubs();
	}
	// LocationAPI.removeFleetStub(FleetStubAPI)
	@Override
	public void removeFleetStub(FleetStubAPI stub) {
		core.removeFleetStub(stub);
	}
	// LocationAPI.addFleetStub(FleetStubAPI)
	@Override
	public void addFleetStub(FleetStubAPI stub) {
		// The stub list lives in the core, so adding here and then calling getFleetStubs on either
		// object reaches the same data.
		core.addFleetStub(stub);
	}
	// LocationAPI.getConstellation()
	@Override
	public Constellation getConstellation() {
		return core.getConstellation();
	}
	// LocationAPI.isInConstellation()
	@Override
	public boolean isInConstellation() {
		return core.isInConstellation();
	}
	// LocationAPI.getNameWithTypeIfNebula()
	@Override
	public String getNameWithTypeIfNebula() {
		return core.getNameWithTypeIfNebula();
	}
	// LocationAPI.getTags()
	@Override
	public Collection<String> getTags() {
		return core.getTags();
	}
	// LocationAPI.hasTag(String)
	@Override
	public boolean hasTag(String tag) {
		return core.hasTag(tag);
	}
	// LocationAPI.addTag(String)
	@Override
	public void addTag(String tag) {
		// Tags are stored only on the core, so hasTag, removeTag and clearTags on the wrapper and
		// on the core act on one set of tags.
		core.addTag(tag);
	}
	// LocationAPI.removeTag(String)
	@Override
	public void removeTag(String tag) {
		core.removeTag(tag);
	}
	// LocationAPI.clearTags()
	@Override
	public void clearTags() {
		core.clearTags();
	}
	// LocationAPI.addCustomEntity(String, String, String, String, float, float, float, Object)
	@Override
	public CustomCampaignEntityAPI addCustomEntity(String id, String name,
			String type, String factionId, float radius, float spriteWidth,
			float spriteHeight, Object pluginParams) {
		// Overload with sizes plus plugin params; the params object is handed to the core without
		// inspection.
		return core.addCustomEntity(id, name, type, factionId, radius, spriteWidth, spriteHeight, pluginParams);
	}
	// LocationAPI.addCustomEntity(String, String, String, String, Object)
	@Override
	public CustomCampaignEntityAPI addCustomEntity(String id, String name,
			String type, String factionId, Object pluginParams) {
		return core.addCustomEntity(id, name, type, factionId, pluginParams);
	}
	// LocationAPI.getJumpPoints()
	@Override
	public List<SectorEntityToken> getJumpPoints() {
		return core.getJumpPoints();
	}
	// LocationAPI.getLastPlayerVisitTimestamp()
	@Override
	public long getLastPlayerVisitTimestamp() {
		// Timestamp and days-since values both come from the core's visit record; the wrapper
		// tracks no visits.
		return core.getLastPlayerVisitTimestamp();
	}
	// LocationAPI.getDaysSinceLastPlayerVisit()
	@Override
	public float getDaysSinceLastPlayerVisit() {
		return core.getDaysSinceLastPlayerVisit();
	}
	// LocationAPI.getCustomEntitiesWithTag(String)
	@Override
	public List<CustomCampaignEntityAPI> getCustomEntitiesWithTag(String tag) {
		return core.getCustomEntitiesWithTag(tag);
	}
	// LocationAPI.getScripts()
	@Override
	public List<EveryFrameScript> getScripts() {
		return core.getScripts();
	}
	// LocationAPI.addHitParticle(Vector2f, Vector2f, float, float, float, Color)
	@Override
	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
		core.addHitParticle(loc, vel, size, brightness, duration, color);
	}
	// LocationAPI.renderingLayersUpdated(SectorEntityToken)
	@Override
	public void renderingLayersUpdated(SectorEntityToken entity) {
		// Notifies the core that an entity's rendering layers changed, which is needed after
		// changing the layers of an entity held there.
		core.renderingLayersUpdated(entity);		
	}
	// LocationAPI.getMemoryWithoutUpdate()
	@Override
	public MemoryAPI getMemoryWithoutUpdate() {
		// The memory object comes from the core as the method name states; the wrapper adds no
		// update step before returning it.
		return core.getMemoryWithoutUpdate();
	}
	// LocationAPI.addParticle(Vector2f, Vector2f, float, float, float, float, Color)
	@Override
	public ParticleControllerAPI addParticle(Vector2f loc, Vector2f vel,
			float size, float brightness, float rampUp, float duration,
			Color color) {
		// The controller returned is the core's, so any later adjustment of the particle goes
		// through it.
		return core.addParticle(loc, vel, size, brightness, rampUp, duration, color);
	}
	// LocationAPI.getNameWithNoType()
	@Override
	public String getNameWithNoType() {
		return core.getNameWithNoType();
	}
	// LocationAPI.isCurrentLocation()
	@Override
	public boolean isCurrentLocation() {
		return core.isCurrentLocation();
	}
	// LocationAPI.getNameWithLowercaseTypeShort()
	@Override
	public String getNameWithLowercaseTypeShort() {
		return core.getNameWithLowercaseTypeShort();
	}
	// LocationAPI.getNameWithTypeShort()
	@Override
	public String getNameWithTypeShort() {
		return core.getNameWithTypeShort();
	}
	// LocationAPI.getGravityWells()
	@Override
	public List<NascentGravityWellAPI> getGravityWells() {
		return core.getGravityWells();
	}
	// LocationAPI.getCustomEntities()
	@Override
	public List<CustomCampaignEntityAPI> getCustomEntities() {
		return core.getCustomEntities();
	}
	// LocationAPI.getBackgroundColorShifter()
	@Override
	public ColorShifterAPI getBackgroundColorShifter() {
		return core.getBackgroundColorShifter();
	}
	// LocationAPI.getBackgroundParticleColorShifter()
	@Override
	public ColorShifterAPI getBackgroundParticleColorShifter() {
		return core.getBackgroundParticleColorShifter();
	}
	// LocationAPI.isDeepSpace()
	@Override
	public boolean isDeepSpace() {
		// Last forwarded query; the result is whatever the core reports.
		return core.isDeepSpace();
	}
}
