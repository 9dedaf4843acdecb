// Stand-in for com.fs.starfarer.api.graphics.SpriteAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.graphics;

public interface SpriteAPI {}
