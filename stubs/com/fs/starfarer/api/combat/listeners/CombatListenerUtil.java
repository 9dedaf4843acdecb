// Stand-in for com.fs.starfarer.api.combat.listeners.CombatListenerUtil from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

public class CombatListenerUtil {}
