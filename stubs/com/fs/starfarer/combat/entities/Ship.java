// Stand-in for com.fs.starfarer.combat.entities.Ship from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.combat.entities;

public class Ship {}
