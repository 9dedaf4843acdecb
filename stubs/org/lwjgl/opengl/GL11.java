// Stand-in for org.lwjgl.opengl.GL11 from LWJGL (renderer and input device), written from how jc_sf calls it.
// No display here: every call is a plain no-op; the constants keep their OpenGL values.
package org.lwjgl.opengl;

public class GL11 {
	public static final int GL_LINE_LOOP = 0x2, GL_TRIANGLE_STRIP = 0x5, GL_TRIANGLE_FAN = 0x6, GL_SRC_ALPHA = 0x302,
			GL_ONE_MINUS_SRC_ALPHA = 0x303, GL_BLEND = 0xBE2, GL_TEXTURE_2D = 0xDE1;

	public static void glBegin(int mode) {}
	public static void glEnd() {}
	public static void glEnable(int cap) {}
	public static void glDisable(int cap) {}
	public static void glBlendFunc(int sfactor, int dfactor) {}
	public static void glColor4ub(byte red, byte green, byte blue, byte alpha) {}
	public static void glLineWidth(float width) {}
	public static void glPushMatrix() {}
	public static void glPopMatrix() {}
	public static void glTranslatef(float x, float y, float z) {}
	public static void glRotatef(float angle, float x, float y, float z) {}
	public static void glVertex2f(float x, float y) {}
}
