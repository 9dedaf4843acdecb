// Stand-in for com.fs.starfarer.api.FactoryAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

public interface FactoryAPI {
}
