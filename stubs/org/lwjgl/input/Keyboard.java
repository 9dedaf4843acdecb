// Stand-in for org.lwjgl.input.Keyboard from LWJGL (renderer and input device), written from how jc_sf calls it.
// No keyboard here: the key codes keep LWJGL's values and no key is ever down.
package org.lwjgl.input;

public class Keyboard {
	public static final int KEY_BACK = 14, KEY_F1 = 59, KEY_NUMPAD8 = 72, KEY_NUMPAD4 = 75, KEY_NUMPAD5 = 76, KEY_NUMPAD6 = 77,
			KEY_NUMPAD2 = 80, KEY_UP = 200, KEY_LEFT = 203, KEY_RIGHT = 205, KEY_DOWN = 208;

	/**
	 * Ignores the key, unlike LWJGL.
	 */
	public static boolean isKeyDown(int key) { return false; }
}
