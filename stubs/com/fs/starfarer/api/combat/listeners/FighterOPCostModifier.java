// Stand-in for com.fs.starfarer.api.combat.listeners.FighterOPCostModifier from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat.listeners;

public interface FighterOPCostModifier {}
