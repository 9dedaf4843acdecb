// Stand-in for com.fs.starfarer.api.SoundPlayerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

public interface SoundPlayerAPI {
}
