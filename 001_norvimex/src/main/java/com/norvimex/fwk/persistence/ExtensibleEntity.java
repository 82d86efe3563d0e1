package com.norvimex.fwk.persistence;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the persistent entities: besides its own fields each entity carries a map of extended
 * properties, stored by key.
 */
public class ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map properties = new HashMap();

	public Map getProperties() {
		return properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}

	/**
	 * Value of an extended property, or null when it is not set.
	 */
	public Object get(String key) {
		// setProperties may leave the map null, so reads treat it as empty and writes recreate it.
		return properties == null ? null : properties.get(key);
	}

	/**
	 * Sets an extended property; a null value removes it.
	 */
	public void set(String key, Object value) {
		if (properties == null) {
			properties = new HashMap();
		}
		// A null value is never stored; setting null removes the key.
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}
}
