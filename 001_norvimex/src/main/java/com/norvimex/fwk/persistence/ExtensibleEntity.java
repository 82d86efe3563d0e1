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
}
