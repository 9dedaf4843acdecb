// Stand-in for com.fs.starfarer.api.input.InputEventType from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.input;

public enum InputEventType { KEY_DOWN }
