package com.norvimex.testFramework.recorder.impl.dto;

/**
 * A buffer declared in a script: its name and the type of what it holds.
 */
public class BufferDTO {

	/**
	 * No setters: both values are fixed at construction and either may be null.
	 */
	private String name;
	private String type;

	public BufferDTO(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
