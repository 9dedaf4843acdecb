// Part of the stand-in game (Starsector): the sound player. No sound here: every call is a plain no-op.
package com.fs.starfarer.sound;

import com.fs.starfarer.api.SoundPlayerAPI;
import org.lwjgl.util.vector.Vector2f;

public class SoundPlayer implements SoundPlayerAPI {
	public void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {}
	public void playLoop(String id, Object playingEntity, float pitch, float volume, Vector2f loc, Vector2f vel) {}
	public void playUISound(String id, float pitch, float volume) {}
}
