// Stand-in for com.fs.starfarer.api.BaseModPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

public class BaseModPlugin {}
