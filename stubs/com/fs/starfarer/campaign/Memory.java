// Part of the stand-in game (Starsector): a memory (MemoryAPI): keyed values, some set to expire after some days.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class Memory implements MemoryAPI {
	private final Map<String, Object> data = new LinkedHashMap<>();
	private final Map<String, Float> expire = new LinkedHashMap<>();

	public void set(String key, Object value) { data.put(key, value); expire.remove(key); }
	public void set(String key, Object value, float expireDays) { data.put(key, value); expire.put(key, expireDays); }
	public Object get(String key) { return data.get(key); }
	public boolean getBoolean(String key) { Object v = data.get(key); return v instanceof Boolean b ? b : v != null && Boolean.parseBoolean(v.toString()); }
	public float getFloat(String key) { Object v = data.get(key); return v instanceof Number n ? n.floatValue() : v == null ? 0f : parse(v); }
	public int getInt(String key) { return Math.round(getFloat(key)); }
	public long getLong(String key) { Object v = data.get(key); return v instanceof Number n ? n.longValue() : (long) getFloat(key); }
	public String getString(String key) { Object v = data.get(key); return v == null ? null : v.toString(); }
	public boolean is(String key, Object value) { return Objects.equals(data.get(key), value); }
	public boolean contains(String key) { return data.containsKey(key); }
	public void unset(String key) { data.remove(key); expire.remove(key); }
	public void expire(String key, float days) { if (data.containsKey(key)) expire.put(key, days); }
	public float getExpire(String key) { Float f = expire.get(key); return f == null ? -1f : f; }
	public Collection<String> getKeys() { return new ArrayList<>(data.keySet()); }
	public void clear() { data.clear(); expire.clear(); }
	public void advance(float days) {
		for (String key : new ArrayList<>(expire.keySet())) {
			float left = expire.get(key) - days;
			if (left <= 0) unset(key); else expire.put(key, left);
		}
	}
	private static float parse(Object v) { try { return Float.parseFloat(v.toString()); } catch (NumberFormatException e) { return 0f; } }
	public String toString() { return data.toString(); }
}
