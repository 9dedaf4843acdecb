// Stand-in for com.fs.starfarer.api.campaign.rules.MemoryAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.rules;

import java.util.Collection;

public interface MemoryAPI {
	void set(String key, Object value);
	void set(String key, Object value, float expireDays);
	Object get(String key);
	boolean getBoolean(String key);
	float getFloat(String key);
	int getInt(String key);
	long getLong(String key);
	String getString(String key);
	boolean is(String key, Object value);
	boolean contains(String key);
	void unset(String key);
	void expire(String key, float days);
	float getExpire(String key);
	Collection<String> getKeys();
	void clear();
	void advance(float days);
}
