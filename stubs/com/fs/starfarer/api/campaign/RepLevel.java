// Stand-in for com.fs.starfarer.api.campaign.RepLevel from the game Starsector, written from how jc_sf calls it.
// Levels run from worst to best; each holds relationship values from its min (exclusive for the negative ones) up.
package com.fs.starfarer.api.campaign;

public enum RepLevel {
	VENGEFUL(-1f, -0.75f, "Vengeful"), HOSTILE(-0.75f, -0.5f, "Hostile"), INHOSPITABLE(-0.5f, -0.25f, "Inhospitable"),
	SUSPICIOUS(-0.25f, -0.1f, "Suspicious"), NEUTRAL(-0.1f, 0.1f, "Neutral"), FAVORABLE(0.1f, 0.25f, "Favorable"),
	WELCOMING(0.25f, 0.5f, "Welcoming"), FRIENDLY(0.5f, 0.75f, "Friendly"), COOPERATIVE(0.75f, 1f, "Cooperative");

	private final float min, max;
	private final String displayName;
	RepLevel(float min, float max, String displayName) { this.min = min; this.max = max; this.displayName = displayName; }
	public float getMin() { return min; }
	public float getMax() { return max; }
	public String getDisplayName() { return displayName; }
	public boolean isAtWorst(RepLevel level) { return ordinal() >= level.ordinal(); }
	public boolean isAtBest(RepLevel level) { return ordinal() <= level.ordinal(); }
	public boolean isPositive() { return ordinal() > NEUTRAL.ordinal(); }
	public boolean isNegative() { return ordinal() < NEUTRAL.ordinal(); }
	/** the value a relationship set to this level takes: the level's edge nearest to neutral */
	public float getValue() { return this == NEUTRAL ? 0f : isPositive() ? min : max; }
	public static RepLevel getLevelFor(float r) {
		if (r >= NEUTRAL.max) { for (int i = values().length - 1; i > NEUTRAL.ordinal(); i--) if (r >= values()[i].min) return values()[i]; }
		if (r > NEUTRAL.min) return NEUTRAL;
		for (int i = NEUTRAL.ordinal() - 1; i > 0; i--) if (r > values()[i].min) return values()[i];
		return VENGEFUL;
	}
}
