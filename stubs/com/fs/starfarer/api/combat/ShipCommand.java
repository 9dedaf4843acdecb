// Stand-in for com.fs.starfarer.api.combat.ShipCommand from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public enum ShipCommand {}
