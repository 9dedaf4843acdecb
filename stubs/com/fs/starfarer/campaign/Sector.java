// Part of the stand-in game (Starsector): the sector (SectorAPI): star systems and hyperspace, factions, the player's
// fleet and person, memory, intel, listeners, scripts, plugins, the economy and the clock. advance(amount) is one frame:
// the clock moves, every location's entities and scripts advance, then the economy, the sector's scripts, the intel and
// the memory's expiring values. Transient scripts, listeners and plugins are not saved.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.CharacterDataAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.GenericPluginManagerAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.listeners.CurrentLocationChangedListener;
import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.campaign.comm.IntelManager;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Sector implements SectorAPI {
	protected final List<StarSystem> systems = new ArrayList<>();
	protected final Hyperspace hyperspace = new Hyperspace();
	protected final Map<String, Faction> factions = new LinkedHashMap<>();
	protected CampaignFleet playerFleet;
	protected final Person playerPerson = new Person();
	protected final CharacterData characterData = new CharacterData(playerPerson);
	protected final Memory memory = new Memory();
	protected final Map<String, Object> persistentData = new LinkedHashMap<>();
	protected final IntelManager intelManager = new IntelManager();
	protected final ListenerManager listenerManager = new ListenerManager();
	protected final GenericPluginManager genericPlugins = new GenericPluginManager();
	protected final ImportantPeople importantPeople = new ImportantPeople();
	protected final Economy economy = new Economy();
	protected final CampaignClock clock = new CampaignClock();
	protected final List<EveryFrameScript> scripts = new ArrayList<>();
	protected final List<CampaignEventListener> listeners = new ArrayList<>();
	protected final List<CampaignPlugin> plugins = new ArrayList<>();
	protected transient List<EveryFrameScript> transientScripts;
	protected transient List<CampaignEventListener> transientListeners;
	protected transient List<CampaignPlugin> transientPlugins;
	protected transient CampaignUI campaignUI;
	protected transient boolean paused, fastAdvance, newGameAdvance;

	public Sector() { playerPerson.setId("player"); playerPerson.setFaction("player"); }

	protected List<EveryFrameScript> tScripts() { if (transientScripts == null) transientScripts = new ArrayList<>(); return transientScripts; }
	protected List<CampaignEventListener> tListeners() { if (transientListeners == null) transientListeners = new ArrayList<>(); return transientListeners; }
	protected List<CampaignPlugin> tPlugins() { if (transientPlugins == null) transientPlugins = new ArrayList<>(); return transientPlugins; }

	/** one frame of amount real seconds */
	public void advance(float amount) {
		if (paused) { runScripts(scripts, amount); runScripts(tScripts(), amount); return; }
		clock.advance(amount);
		float days = clock.convertToDays(amount);
		hyperspace.advance(amount);
		for (StarSystem s : new ArrayList<>(systems)) s.advance(amount);
		economy.advance(amount);
		runScripts(scripts, amount);
		runScripts(tScripts(), amount);
		intelManager.advance(amount);
		memory.advance(days);
		importantPeople.getPeopleCopy().forEach(d -> d.getPerson().getMemoryWithoutUpdate().advance(days));
		for (Faction f : factions.values()) f.memory.advance(days);
	}
	/** advances each script (only those that run while paused when the sector is paused) and drops the finished ones */
	public static void runScripts(List<EveryFrameScript> list, float amount) {
		boolean p = com.fs.starfarer.api.Global.getSector() != null && com.fs.starfarer.api.Global.getSector().isPaused();
		for (EveryFrameScript s : new ArrayList<>(list)) {
			if (s.isDone()) { list.remove(s); continue; }
			if (p && !s.runWhilePaused()) continue;
			s.advance(amount);
			if (s.isDone()) list.remove(s);
		}
	}

	public List<StarSystemAPI> getStarSystems() { return new ArrayList<>(systems); }
	public StarSystemAPI getStarSystem(String name) { for (StarSystem s : systems) if (s.getBaseName().equalsIgnoreCase(name) || s.getId().equals(name)) return s; return null; }
	public StarSystemAPI createStarSystem(String name) { StarSystem s = new StarSystem(name); systems.add(s); return s; }
	public LocationAPI getHyperspace() { return hyperspace; }
	public LocationAPI getCurrentLocation() { return playerFleet == null ? null : playerFleet.getContainingLocation(); }
	public List<LocationAPI> getAllLocations() { List<LocationAPI> r = new ArrayList<>(); r.add(hyperspace); r.addAll(systems); return r; }
	public SectorEntityToken getEntityById(String id) {
		if (id == null) return null;
		for (LocationAPI l : getAllLocations()) { SectorEntityToken e = l.getEntityById(id); if (e != null) return e; }
		return null;
	}
	public FactionAPI getFaction(String id) { return id == null ? null : factions.get(id); }
	public Faction addFaction(String id, String name) { return factions.computeIfAbsent(id, k -> new Faction(k, name)); }
	public List<FactionAPI> getAllFactions() { return new ArrayList<>(factions.values()); }
	public FactionAPI getPlayerFaction() { return getFaction("player"); }
	public CampaignFleetAPI getPlayerFleet() { return playerFleet; }
	public void setPlayerFleet(CampaignFleet fleet) { playerFleet = fleet; }
	public PersonAPI getPlayerPerson() { return playerPerson; }
	public MutableCharacterStatsAPI getPlayerStats() { return playerPerson.getStats(); }
	public CharacterDataAPI getCharacterData() { return characterData; }
	public MemoryAPI getMemoryWithoutUpdate() { return memory; }
	public Map<String, Object> getPersistentData() { return persistentData; }
	public IntelManagerAPI getIntelManager() { return intelManager; }
	public ListenerManagerAPI getListenerManager() { return listenerManager; }
	public GenericPluginManagerAPI getGenericPlugins() { return genericPlugins; }
	public ImportantPeopleAPI getImportantPeople() { return importantPeople; }
	public EconomyAPI getEconomy() { return economy; }
	public CampaignClockAPI getClock() { return clock; }
	public CampaignUIAPI getCampaignUI() { if (campaignUI == null) campaignUI = new CampaignUI(); return campaignUI; }
	// no screen in the stand-in game: there is no view, so nothing is in view
	public com.fs.starfarer.api.combat.ViewportAPI getViewport() { return null; }
	public void addScript(EveryFrameScript script) { if (!scripts.contains(script)) scripts.add(script); }
	public void addTransientScript(EveryFrameScript script) { if (!tScripts().contains(script)) tScripts().add(script); }
	public void removeScript(EveryFrameScript script) { scripts.remove(script); tScripts().remove(script); }
	public void removeScriptsOfClass(Class<?> c) { scripts.removeIf(c::isInstance); tScripts().removeIf(c::isInstance); }
	public boolean hasScript(Class<?> c) { for (EveryFrameScript s : getScripts()) if (c.isInstance(s)) return true; return false; }
	public List<EveryFrameScript> getScripts() { List<EveryFrameScript> r = new ArrayList<>(scripts); r.addAll(tScripts()); return r; }
	public void registerPlugin(CampaignPlugin plugin) { unregisterPlugin(plugin.getId()); (plugin.isTransient() ? tPlugins() : plugins).add(plugin); }
	public void unregisterPlugin(String pluginId) { if (pluginId == null) return; plugins.removeIf(p -> pluginId.equals(p.getId())); tPlugins().removeIf(p -> pluginId.equals(p.getId())); }
	public List<CampaignPlugin> getPlugins() { List<CampaignPlugin> r = new ArrayList<>(plugins); r.addAll(tPlugins()); return r; }
	/** the plugin with the highest priority among the registered campaign plugins' picks, or null */
	public <T> T pickPlugin(Function<CampaignPlugin, PluginPick<T>> pick) {
		PluginPick<T> best = null;
		for (CampaignPlugin p : getPlugins()) {
			PluginPick<T> pp = pick.apply(p);
			if (pp != null && pp.plugin != null && (best == null || pp.priority.ordinal() > best.priority.ordinal())) best = pp;
		}
		return best == null ? null : best.plugin;
	}
	public com.fs.starfarer.api.campaign.PluginPickerAPI getPluginPicker() {
		return new com.fs.starfarer.api.campaign.PluginPickerAPI() {
			public com.fs.starfarer.api.campaign.AICoreOfficerPlugin pickAICoreOfficerPlugin(String id) { com.fs.starfarer.api.campaign.AICoreOfficerPlugin r = pickPlugin(p -> p.pickAICoreOfficerPlugin(id)); return r != null ? r : coreAI(id); }
			public com.fs.starfarer.api.campaign.InteractionDialogPlugin pickInteractionDialogPlugin(SectorEntityToken t) { return pickPlugin(p -> p.pickInteractionDialogPlugin(t)); }
			public com.fs.starfarer.api.campaign.FleetInflater pickFleetInflater(CampaignFleetAPI f, Object params) { return pickPlugin(p -> p.pickFleetInflater(f, params)); }
			public com.fs.starfarer.api.campaign.AICoreAdminPlugin pickAICoreAdminPlugin(String id) { com.fs.starfarer.api.campaign.AICoreAdminPlugin r = pickPlugin(p -> p.pickAICoreAdminPlugin(id)); return r != null ? r : coreAI(id); }
		};
	}
	/** the game's own plugin for its own AI cores (the core campaign plugin's pick) */
	public static com.fs.starfarer.api.impl.campaign.AICoreOfficerPluginImpl coreAI(String id) {
		return java.util.List.of("alpha_core", "beta_core", "gamma_core", "omega_core").contains(id) ? new com.fs.starfarer.api.impl.campaign.AICoreOfficerPluginImpl() : null;
	}
	public void addListener(CampaignEventListener listener) { if (!listeners.contains(listener)) listeners.add(listener); }
	public void addTransientListener(CampaignEventListener listener) { if (!tListeners().contains(listener)) tListeners().add(listener); }
	public void removeListener(CampaignEventListener listener) { listeners.remove(listener); tListeners().remove(listener); }
	public List<CampaignEventListener> getAllListeners() { List<CampaignEventListener> r = new ArrayList<>(listeners); r.addAll(tListeners()); return r; }
	public boolean isPaused() { return paused; }
	public void setPaused(boolean paused) { this.paused = paused; }
	public boolean isInFastAdvance() { return fastAdvance; }
	public void setInFastAdvance(boolean b) { fastAdvance = b; }
	public boolean isInNewGameAdvance() { return newGameAdvance; }
	public void setInNewGameAdvance(boolean b) { newGameAdvance = b; }
	/**
	 * Does nothing in this stub, while the game shows the ping effect at the entity.
	 */
	public void addPing(SectorEntityToken entity, CampaignPingSpec spec) {}
	/** the player's fleet is in another location now: a star system is marked entered by the player, the listeners told */
	public void reportCurrentLocationChanged(LocationAPI prev, LocationAPI curr) {
		if (curr instanceof StarSystemAPI s) s.setEnteredByPlayer(true);
		for (CurrentLocationChangedListener l : listenerManager.getListeners(CurrentLocationChangedListener.class)) l.reportCurrentLocationChanged(prev, curr);
	}
	/**
	 * Moves the fleet to the destination at once and then reports the jump, while the game plays a
	 * jump transition before the fleet arrives.
	 */
	public void doHyperspaceTransition(CampaignFleetAPI fleet, SectorEntityToken jumpLocation, JumpPointAPI.JumpDestination dest) {
		SectorEntityToken to = dest.getDestination();
		if (fleet.getContainingLocation() != null) fleet.getContainingLocation().removeEntity(fleet);
		to.getContainingLocation().addEntity(fleet);
		fleet.setLocation(to.getLocation().x, to.getLocation().y);
		for (CampaignEventListener l : getAllListeners()) l.reportFleetJumped(fleet, jumpLocation, dest);
	}
}
