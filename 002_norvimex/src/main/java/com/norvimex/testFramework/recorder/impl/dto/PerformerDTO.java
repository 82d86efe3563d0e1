package com.norvimex.testFramework.recorder.impl.dto;

/**
 * The performer that runs the commands of a script, by id.
 */
public class PerformerDTO {

	/**
	 * Fixed at construction; no setter exists.
	 */
	private String id;

	public PerformerDTO(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
