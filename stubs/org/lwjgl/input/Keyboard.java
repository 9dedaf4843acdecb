// Stand-in for org.lwjgl.input.Keyboard from LWJGL (renderer and input device), written from how jc_sf calls it.
package org.lwjgl.input;

public class Keyboard {}
