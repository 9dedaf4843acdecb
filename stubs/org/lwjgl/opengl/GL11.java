// Stand-in for org.lwjgl.opengl.GL11 from LWJGL (renderer and input device), written from how jc_sf calls it.
package org.lwjgl.opengl;

public class GL11 {}
