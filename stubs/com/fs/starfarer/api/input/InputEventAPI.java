// Stand-in for com.fs.starfarer.api.input.InputEventAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.input;

public interface InputEventAPI {
	boolean isConsumed();
	void consume();
	InputEventType getEventType();
	int getEventValue();
}
