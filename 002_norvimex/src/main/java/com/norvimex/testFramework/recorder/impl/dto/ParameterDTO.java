package com.norvimex.testFramework.recorder.impl.dto;

/**
 * A parameter of a command: its sequence, name and value.
 */
public class ParameterDTO {

	/**
	 * No setters; the sequence is kept as text, not as a number.
	 */
	private String sequence;
	private String name;
	private String value;

	public ParameterDTO(String sequence, String name, String value) {
		this.sequence = sequence;
		this.name = name;
		this.value = value;
	}

	public String getSequence() {
		return sequence;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
