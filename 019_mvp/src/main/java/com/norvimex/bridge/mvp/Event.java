package com.norvimex.bridge.mvp;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every UI event: carries named values, and the used/consumed marks the dispatcher reads.
 */
public abstract class Event {

	private boolean used = false;
	private boolean consumed = false;
	private Map values = new HashMap();

	/**
	 * Marks the event as consumed, so no further handler receives it.
	 */
	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}

	/**
	 * Marks the event as taken by some handler.
	 */
	public void use() {
		used = true;
	}

	public boolean isUsed() {
		return used;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public void putAll(Map values) {
		this.values.putAll(values);
	}

	public Object get(String key) {
		return values.get(key);
	}

	/**
	 * Returns the backing map itself, so changes made through it change the event's values; put on
	 * an existing key replaces the old value.
	 */
	public Map getProperties() {
		return values;
	}
}
