// Stand-in for com.fs.starfarer.api.ModSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

public interface ModSpecAPI {
	String getId();
	String getName();
	String getAuthor();
	String getVersion();
	String getModPluginClassName();
}
