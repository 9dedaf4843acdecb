// Stand-in for com.fs.starfarer.api.campaign.SectorAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import java.util.List;
import java.util.Map;

public interface SectorAPI {
	List<StarSystemAPI> getStarSystems();
	StarSystemAPI getStarSystem(String name);
	StarSystemAPI createStarSystem(String name);
	LocationAPI getHyperspace();
	LocationAPI getCurrentLocation();
	SectorEntityToken getEntityById(String id);
	FactionAPI getFaction(String id);
	List<FactionAPI> getAllFactions();
	FactionAPI getPlayerFaction();
	CampaignFleetAPI getPlayerFleet();
	PersonAPI getPlayerPerson();
	MutableCharacterStatsAPI getPlayerStats();
	CharacterDataAPI getCharacterData();
	MemoryAPI getMemoryWithoutUpdate();
	Map<String, Object> getPersistentData();
	IntelManagerAPI getIntelManager();
	ListenerManagerAPI getListenerManager();
	GenericPluginManagerAPI getGenericPlugins();
	ImportantPeopleAPI getImportantPeople();
	EconomyAPI getEconomy();
	CampaignClockAPI getClock();
	CampaignUIAPI getCampaignUI();
	com.fs.starfarer.api.combat.ViewportAPI getViewport();
	void addScript(EveryFrameScript script);
	void addTransientScript(EveryFrameScript script);
	void removeScript(EveryFrameScript script);
	void removeScriptsOfClass(Class<?> c);
	boolean hasScript(Class<?> c);
	List<EveryFrameScript> getScripts();
	void registerPlugin(CampaignPlugin plugin);
	PluginPickerAPI getPluginPicker();
	void unregisterPlugin(String pluginId);
	void addListener(CampaignEventListener listener);
	void addTransientListener(CampaignEventListener listener);
	void removeListener(CampaignEventListener listener);
	List<CampaignEventListener> getAllListeners();
	boolean isPaused();
	void setPaused(boolean paused);
	boolean isInFastAdvance();
	boolean isInNewGameAdvance();
	void addPing(SectorEntityToken entity, CampaignPingSpec spec);
	void doHyperspaceTransition(CampaignFleetAPI fleet, SectorEntityToken jumpLocation, JumpPointAPI.JumpDestination dest);
}
