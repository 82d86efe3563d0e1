package com.norvimex.bridge.pos.configuration;

/**
 * Configuration of one device of the terminal.
 */
public class DeviceConfig {

	/**
	 * False until set, so a device is not required by default.
	 */
	private boolean required;

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
