/*
 * Exception for reading and writing system properties, declared by the SystemPropertyDAO finders.
 * It extends PersistenceException, so handlers of that type also catch it.
 */
package com.norvimex.fwk.config.systemProperties;

import com.norvimex.fwk.persistence.PersistenceException;

/**
 * Error while reading or writing system properties.
 */
public class SystemPropertyException extends PersistenceException {

	private static final long serialVersionUID = 1L;

	public SystemPropertyException(String message) {
		super(message);
	}

	public SystemPropertyException(Throwable cause) {
		super(cause);
	}

	public SystemPropertyException(String message, Throwable cause) {
		super(message, cause);
	}
}
