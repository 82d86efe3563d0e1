/*
 * Unchecked exception that DBConfigurator throws when it has no datasource or base query; it
 * carries a message, a cause or both.
 */
package com.norvimex.fwk.config;

/**
 * Error while loading or applying a configuration.
 */
public class ConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(Throwable cause) {
		super(cause);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
