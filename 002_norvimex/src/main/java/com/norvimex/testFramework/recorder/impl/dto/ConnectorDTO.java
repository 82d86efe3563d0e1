package com.norvimex.testFramework.recorder.impl.dto;

/**
 * The connector a script uses, by id.
 */
public class ConnectorDTO {

	/**
	 * Fixed at construction; no setter exists.
	 */
	private String id;

	public ConnectorDTO(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
