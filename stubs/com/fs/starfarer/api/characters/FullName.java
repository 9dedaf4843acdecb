// Stand-in for com.fs.starfarer.api.characters.FullName from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

public class FullName {}
