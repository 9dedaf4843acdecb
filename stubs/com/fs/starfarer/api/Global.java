// Stand-in for com.fs.starfarer.api.Global from the game Starsector, written from how jc_sf calls it.
// The stand-in game sets what it holds: the launcher sets the settings, the combat engine and the sector.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import org.apache.log4j.Logger;

public class Global {
	private static SettingsAPI settings;
	private static CombatEngineAPI combatEngine;
	private static SectorAPI sector;
	private static GameState currentState = GameState.TITLE;
	private static SoundPlayerAPI soundPlayer = new com.fs.starfarer.sound.SoundPlayer();
	private static FactoryAPI factory;

	public static SettingsAPI getSettings() { return settings; }
	public static CombatEngineAPI getCombatEngine() { return combatEngine; }
	public static SectorAPI getSector() { return sector; }
	public static GameState getCurrentState() { return currentState; }
	public static SoundPlayerAPI getSoundPlayer() { return soundPlayer; }
	public static FactoryAPI getFactory() { return factory; }
	public static Logger getLogger(Class<?> c) { return Logger.getLogger(c); }

	public static void setSettings(SettingsAPI s) { settings = s; }
	public static void setCombatEngine(CombatEngineAPI e) { combatEngine = e; }
	public static void setSector(SectorAPI s) { sector = s; }
	public static void setCurrentState(GameState s) { currentState = s; }
	public static void setSoundPlayer(SoundPlayerAPI s) { soundPlayer = s; }
	public static void setFactory(FactoryAPI f) { factory = f; }
}
