// Stand-in for com.fs.starfarer.api.loading.HullModSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

public interface HullModSpecAPI {}
