// Stand-in for com.fs.starfarer.api.util.WeightedRandomPicker from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

// Items with weights; pick() draws one with probability weight/total (none when the total is 0).
public class WeightedRandomPicker<T> {
	private final List<T> items = new ArrayList<>();
	private final List<Float> weights = new ArrayList<>();
	private Random random;

	public WeightedRandomPicker() { this(new Random()); }
	public WeightedRandomPicker(boolean ownRandom) { this(new Random()); }
	public WeightedRandomPicker(Random random) { this.random = random == null ? new Random() : random; }

	public void add(T item) { add(item, 1f); }
	public void add(T item, float weight) { items.add(item); weights.add(weight); }
	public void addAll(Collection<T> c) { for (T t : c) add(t); }
	public void addAll(WeightedRandomPicker<T> other) { for (int i = 0; i < other.items.size(); i++) add(other.items.get(i), other.weights.get(i)); }
	public void remove(T item) { int i = items.indexOf(item); if (i >= 0) { items.remove(i); weights.remove(i); } }
	public void clear() { items.clear(); weights.clear(); }
	public boolean isEmpty() { return items.isEmpty(); }
	public int size() { return items.size(); }
	public List<T> getItems() { return items; }
	public float getTotal() { float t = 0f; for (float w : weights) t += w; return t; }
	public WeightedRandomPicker<T> clone() { WeightedRandomPicker<T> c = new WeightedRandomPicker<>(random); c.addAll(this); return c; }
	public T pick() { return pick(random); }
	public T pick(Random r) { int i = index(r); return i < 0 ? null : items.get(i); }
	public T pickAndRemove() { int i = index(random); if (i < 0) return null; weights.remove(i); return items.remove(i); }
	private int index(Random r) {
		if (items.isEmpty()) return -1;
		float total = getTotal();
		if (total <= 0f) return -1;
		float x = r.nextFloat() * total;
		for (int i = 0; i < items.size(); i++) { x -= weights.get(i); if (x < 0f) return i; }
		return items.size() - 1;
	}
}
