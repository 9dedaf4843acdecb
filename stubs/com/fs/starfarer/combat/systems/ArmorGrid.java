// Part of the stand-in game (Starsector): a ship's armor grid, cells over the ship's length and width, each holding
// armor up to the rating / 15. A hit reads and takes the armor of the 3x3 cells around it.
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.combat.entities.Ship;
import org.lwjgl.util.vector.Vector2f;

public class ArmorGrid implements ArmorGridAPI {
	private final Ship ship;
	private final float rating, cellSize;
	private final float[][] grid;

	public ArmorGrid(Ship ship, float rating) {
		this.ship = ship;
		this.rating = rating;
		int n = Math.max(3, Math.round(ship.getCollisionRadius() * 2f / 25f));
		cellSize = ship.getCollisionRadius() * 2f / n;
		grid = new float[n][n];
		for (float[] col : grid) java.util.Arrays.fill(col, getMaxArmorInCell());
	}

	public float getArmorRating() { return rating; }
	public float getMaxArmorInCell() { return rating / 15f; }
	public float getArmorValue(int x, int y) { return grid[x][y]; }
	public void setArmorValue(int x, int y, float value) { grid[x][y] = Math.max(0f, value); }
	public float[][] getGrid() { return grid; }
	// the cell under a point (points off the grid give the nearest edge cell)
	public int[] getCellAtLocation(Vector2f loc) {
		double a = Math.toRadians(-ship.getFacing());
		float dx = loc.x - ship.getLocation().x, dy = loc.y - ship.getLocation().y;
		float fx = (float) (dx * Math.cos(a) - dy * Math.sin(a)), fy = (float) (dx * Math.sin(a) + dy * Math.cos(a));
		int n = grid.length, x = (int) Math.floor((fx + ship.getCollisionRadius()) / cellSize), y = (int) Math.floor((fy + ship.getCollisionRadius()) / cellSize);
		return new int[] {Math.max(0, Math.min(n - 1, x)), Math.max(0, Math.min(n - 1, y))};
	}
	public Vector2f getLocation(int x, int y) {
		float fx = (x + 0.5f) * cellSize - ship.getCollisionRadius(), fy = (y + 0.5f) * cellSize - ship.getCollisionRadius();
		double a = Math.toRadians(ship.getFacing());
		return new Vector2f(ship.getLocation().x + (float) (fx * Math.cos(a) - fy * Math.sin(a)), ship.getLocation().y + (float) (fx * Math.sin(a) + fy * Math.cos(a)));
	}
	// armor around a hit, scaled so that untouched armor reads as the full rating
	public float getLocalArmor(int[] c) {
		float sum = 0f; int count = 0;
		for (int x = c[0] - 1; x <= c[0] + 1; x++) for (int y = c[1] - 1; y <= c[1] + 1; y++) if (x >= 0 && y >= 0 && x < grid.length && y < grid.length) { sum += grid[x][y]; count++; }
		return sum / count * 15f;
	}
	// takes up to amount from the cells around a hit, evenly, and returns what they absorbed
	public float takeArmor(int[] c, float amount) {
		float absorbed = 0f;
		for (int pass = 0; pass < 3 && amount - absorbed > 0.0001f; pass++) {
			int live = 0;
			for (int x = c[0] - 1; x <= c[0] + 1; x++) for (int y = c[1] - 1; y <= c[1] + 1; y++) if (x >= 0 && y >= 0 && x < grid.length && y < grid.length && grid[x][y] > 0f) live++;
			if (live == 0) break;
			float each = (amount - absorbed) / live;
			for (int x = c[0] - 1; x <= c[0] + 1; x++) for (int y = c[1] - 1; y <= c[1] + 1; y++) if (x >= 0 && y >= 0 && x < grid.length && y < grid.length && grid[x][y] > 0f) {
				float t = Math.min(grid[x][y], each); grid[x][y] -= t; absorbed += t;
			}
		}
		return absorbed;
	}
	public float getTotalArmor() { float s = 0f; for (float[] col : grid) for (float v : col) s += v; return s; }
	public float getTotalMaxArmor() { return getMaxArmorInCell() * grid.length * grid.length; }
}
