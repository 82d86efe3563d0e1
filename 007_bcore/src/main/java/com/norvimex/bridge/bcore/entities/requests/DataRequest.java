package com.norvimex.bridge.bcore.entities.requests;

import java.io.Serializable;

/**
 * Something the core asks the till for, identified by its key.
 */
public abstract class DataRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	/**
	 * Only subclasses can build a request, each passing its key. No setter exists, so the key is
	 * fixed once built.
	 */
	protected DataRequest(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
