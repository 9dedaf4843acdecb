// Stand-in for com.fs.starfarer.api.BaseModPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.thoughtworks.xstream.XStream;

/**
 * Every hook is empty and both AI picks return null, so a mod plugin overrides only what it uses.
 */
public class BaseModPlugin {
	public void onApplicationLoad() throws Exception {}
	public void onNewGame() {}
	public void onNewGameAfterEconomyLoad() {}
	public void onGameLoad(boolean newGame) {}
	public void beforeGameSave() {}
	public void afterGameSave() {}
	public void configureXStream(XStream x) {}
	public PluginPick<MissileAIPlugin> pickMissileAI(MissileAPI missile, ShipAPI launchingShip) { return null; }
	public PluginPick<ShipAIPlugin> pickShipAI(FleetMemberAPI member, ShipAPI ship) { return null; }
}
