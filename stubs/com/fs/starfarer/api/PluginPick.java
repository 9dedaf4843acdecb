// Stand-in for com.fs.starfarer.api.PluginPick from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

public class PluginPick {}
