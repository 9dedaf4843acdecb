// Stand-in for com.fs.starfarer.api.SoundPlayerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

import org.lwjgl.util.vector.Vector2f;

public interface SoundPlayerAPI {
	void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel);
	void playLoop(String id, Object playingEntity, float pitch, float volume, Vector2f loc, Vector2f vel);
	void playUISound(String id, float pitch, float volume);
}
